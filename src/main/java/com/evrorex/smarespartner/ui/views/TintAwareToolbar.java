/*
 * Tints every menu item icon, the navigation icon and the overflow icon with one color.
 * inflateMenu applies the theme replacement color obtained through Utilities right after
 * inflating. Icons set later keep their own colors unless tintIcons is called again.
 */
package com.evrorex.smarespartner.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.Utilities;

public class TintAwareToolbar extends Toolbar{


    public TintAwareToolbar(Context context){
        super(context);
    }

    public TintAwareToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintAwareToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        tintIcons(Utilities.getInstance().getColor(R.color.theme_window_background_replacement));
    }

    /**
     * Takes a resolved color value, as used by PorterDuffColorFilter. SRC_IN keeps each icon's
     * shape and alpha but replaces its colors.
     */
    public void tintIcons(int resourceColor){
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null){
                drawable.setColorFilter(new PorterDuffColorFilter(resourceColor, PorterDuff.Mode.SRC_IN));
                // The filtered drawable is set back on the item so the menu shows it.
                item.setIcon(drawable);
            }
        }

        Drawable drawable = getNavigationIcon();
        if (drawable != null){
            drawable.setColorFilter(new PorterDuffColorFilter(resourceColor, PorterDuff.Mode.SRC_IN));
            setNavigationIcon(drawable);
        }

        // The overflow icon is tinted even when the menu has no items.
        drawable = getOverflowIcon();
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(resourceColor, PorterDuff.Mode.SRC_IN));
            setOverflowIcon(drawable);
        }
    }
}
