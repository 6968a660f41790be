/*
 * Launches the splash screen, follows the activity it starts, builds MainActivity from that
 * intent, and clicks each of its five tab views, checking that the fragment tagged for each tab is
 * visible.
 */
package com.beltetix.medicaltreatment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.beltetix.medicaltreatment.activity.IconActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash goes on to MainActivity, and every tab shows its fragment. */
public class LaunchTest extends TestBase {

    @Test
    public void splashLeadsToMainAndEachTabShows() throws Exception {
        // Registers MyService's binder first, so that any bind made while the splash runs gets
        // connected.
        bindMyService();
        final IconActivity icon = start(IconActivity.class);
        final Intent[] started = new Intent[1];
        // The splash's next screen may start only after looper work, so the main looper is run
        // until a started intent appears. The one-element array lets the lambda store that intent.
        waitUntil(() -> (started[0] = next(icon)) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());

        // Robolectric does not launch a started intent by itself, so MainActivity is built from
        // that intent to keep its extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        int[] tabs = {R.id.tv_main_1, R.id.tv_main_2, R.id.tv_main_3, R.id.tv_main_4, R.id.tv_main_5};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            // Tab i is looked up by the 0-based tag "tab" + i, so the fifth tab's fragment is
            // "tab4".
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertTrue(shown.isVisible());
            assertTrue(shown.getView().isShown());
        }
    }
}
