/*
 * Drives the app as the seeded logged-in user from the splash screen into MainActivity, then
 * clicks through the five tabs. After each click it keeps the looper running for 1.5 s, prints the
 * text of every shown TextView in the window, and renders the window into a 720×1280 PNG. collect
 * walks the view tree depth-first and prunes hidden branches.
 */
package com.beltetix.medicaltreatment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetix.medicaltreatment.activity.IconActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test: run on its own with -Dtest=StartApp): the backend
 * replacement and the launcher under Robolectric, following the splash to MainActivity; prints what
 * the main screen and each tab show and saves a PNG of each under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends TestBase {

    @Test
    public void start() throws Exception {
        // Writes the saved login state before the splash runs, so the app opens as the seed user
        // rather than logged out.
        login();
        bindMyService();
        final IconActivity icon = start(IconActivity.class);
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = next(icon)) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        int[] tabs = {R.id.tv_main_1, R.id.tv_main_2, R.id.tv_main_3, R.id.tv_main_4, R.id.tv_main_5};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            // Gives the tab's replies and image loads 1.5 s to arrive. waitUntil keeps idling the
            // main looper while it waits, which a plain sleep would not.
            long end = System.currentTimeMillis() + 1500;
            waitUntil(() -> System.currentTimeMillis() > end);
            View decor = main.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collect(decor, text);
            System.out.println("== tab " + (i + 1) + ": " + text);
            // The window is measured and laid out by hand at 720×1280 pixels, matching 360×640 dp
            // at xhdpi (2×) from the @Config qualifiers, so it has a size before it is drawn.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            // With NATIVE graphics mode the canvas draws into real pixels. Android ignores the
            // quality of 100 for PNG because PNG is lossless.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target/ must already exist or
            // FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen-tab" + (i + 1) + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("screenshots: target/screen-tab1.png .. target/screen-tab5.png");
    }

    /**
     * Skips a view and its whole subtree when it is not shown, which keeps hidden tabs out of the
     * output. Empty TextViews add nothing, and non-empty ones are joined with " | ".
     */
    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
