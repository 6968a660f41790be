package com.beltetix.medicaltreatment.statusbarutils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar settings of one activity's window. The setters only record a value;
 * init() applies every value recorded so far, so a later init() keeps the earlier settings.
 */
public class ImmersionBar {
    private Activity mActivity;
    private int statusBarColor;      // colour resource id, 0 = not set
    private int navigationBarColor;  // colour resource id, 0 = not set
    private Boolean darkFont;        // null = not set

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call makes a new instance, so settings recorded on one never reach another.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Dark status bar icons exist from Android 6.0 on.
     */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = colorRes;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public void init() {
        // Below Android 5.0 nothing is applied, as the window bar colour setters do not exist
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        // Without this flag the window does not draw the bar backgrounds, and the colours set
        // below would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 0 means no colour was recorded; the bar then keeps its current colour.
        if (statusBarColor != 0) {
            // colorRes must be a resource id, not a colour value; getColor resolves it for this
            // activity's theme.
            window.setStatusBarColor(ContextCompat.getColor(mActivity, statusBarColor));
        }
        if (navigationBarColor != 0) {
            window.setNavigationBarColor(ContextCompat.getColor(mActivity, navigationBarColor));
        }
        // On Android below 6.0 a recorded darkFont is dropped without notice.
        if (darkFont != null && isSupportStatusBarDarkFont()) {
            View decor = window.getDecorView();
            // Starts from the current flags so that only the light-status-bar bit changes and
            // every other UI flag is kept.
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
