/*
 * CardView that turns on compat padding and turns off corner overlap prevention. Whenever layout
 * params are set, each margin is reduced by the gap between the view's padding and its content
 * padding, so the shadow padding does not move the card inward.
 */
package com.evrorex.smarespartner.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CardView extends android.support.v7.widget.CardView {

    public CardView(Context context) {
        super(context);
        applyDefaults();
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults();
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaults();
    }

    private void applyDefaults() {
        setPreventCornerOverlap(false);
        setUseCompatPadding(true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
            // For example, with bottom padding 12 and bottom content padding 0, a bottom margin of
            // 16 becomes 4.
            p.bottomMargin -= (getPaddingBottom() - getContentPaddingBottom());
            p.leftMargin -= (getPaddingLeft() - getContentPaddingLeft());
            p.rightMargin -= (getPaddingRight() - getContentPaddingRight());
            p.topMargin -= (getPaddingTop() - getContentPaddingTop());
        }

        super.setLayoutParams(params);
    }
}
