/*
 * Puts a drawable on the start side of a TextView, optionally tinted from a color resource.
 * Relative compound drawables place it on the right in right-to-left layouts. Drawables are loaded
 * through the application-context lookups in Utilities.
 */
package com.evrorex.smarespartner.utilities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.widget.TextViewCompat;
import android.widget.TextView;

public class ViewUtilities {

    private static Drawable getTintedDrawable(@DrawableRes int icon, @ColorRes int color) {
        Drawable d;

        // From Lollipop, ContextCompat can load vector resources directly; older versions use the
        // compat loader.
        if (Utilities.isLollipopOrHigher()) {
            d = Utilities.getInstance().getDrawable(icon);
        } else {
            d = Utilities.getInstance().getCompatDrawable(icon);
        }

        // Color 0 means no tint; SRC_ATOP recolours the icon's visible pixels and keeps its
        // transparency.
        if (color != 0) {
            int realColor = Utilities.getInstance().getColor(color);
            d.setColorFilter(realColor, PorterDuff.Mode.SRC_ATOP);
        }

        return d;
    }

    public static void setStartDrawable(TextView view, @DrawableRes int icon) {
        setStartDrawableWithTint(view, icon, 0);
    }

    public static void setStartDrawableWithTint(TextView view, @DrawableRes int icon, @ColorRes int color) {
        if (view == null)
            return;

        // A zero icon leaves the view's current drawables as they are instead of clearing them.
        if (icon == 0)
            return;

        Drawable d = getTintedDrawable(icon, color);
        // The drawable is sized from its intrinsic dimensions, and the end, top and bottom slots
        // are set to null.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(view, d, null, null, null);
    }
}
