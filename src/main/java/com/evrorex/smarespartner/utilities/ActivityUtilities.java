/*
 * Colours an activity's status bar on API 21 and higher and does nothing on older versions, so
 * callers need no version check of their own.
 */
package com.evrorex.smarespartner.utilities;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtilities {

    /**
     * setStatusBarColor needs API 21. FLAG_TRANSLUCENT_STATUS must be cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or the color has no effect.
     */
    public static void tintStatusBar(Activity activity, @ColorInt int color) {
        if (Utilities.isLollipopOrHigher()) {
            // The flags and the colour act on this activity's own window, so each activity has to
            // be tinted separately.
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
