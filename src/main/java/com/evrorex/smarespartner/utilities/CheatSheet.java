/*
 * Gives views a long-press hint: setup installs a listener that toasts the view's content
 * description just under it, and remove takes the listener off again.
 */
package com.evrorex.smarespartner.utilities;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a view's content description as a toast next to it on a long press.
 */
public class CheatSheet {

    public static void setup(View view) {
        view.setOnLongClickListener(v -> {
            CharSequence text = v.getContentDescription();
            // Returning false leaves the long press unconsumed, so a view without a description
            // acts as if no listener were set.
            if (TextUtils.isEmpty(text))
                return false;

            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Toast toast = Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT);
            // The y offset is the view's bottom edge on screen, so the toast appears just below
            // the view, aligned to its left edge.
            toast.setGravity(Gravity.TOP | Gravity.START, location[0], location[1] + v.getHeight());
            toast.show();
            return true;
        });
    }

    public static void remove(View view) {
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
    }
}
