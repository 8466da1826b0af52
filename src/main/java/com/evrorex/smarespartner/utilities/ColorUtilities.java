/*
 * Derives darker shades of a colour by scaling its channels.
 */
package com.evrorex.smarespartner.utilities;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtilities {

    /**
     * Scales red, green and blue by factor and keeps alpha; 0.85f gives the status bar shade of a
     * bar colour.
     */
    @ColorInt
    public static int darken(@ColorInt int color, float factor) {
        // Each channel is multiplied and truncated, so red 200 at 0.85 gives 170.0 and then 170;
        // alpha passes through unchanged.
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }
}
