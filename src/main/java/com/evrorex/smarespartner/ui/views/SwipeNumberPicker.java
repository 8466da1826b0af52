package com.evrorex.smarespartner.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Number picker with a minimum of 1, shown as "− value +". A tap on the left half lowers the value
 * by one and a tap on the right half raises it; a horizontal swipe changes it by one every 24 dp.
 * The listener's last argument is true only for the values reported while a swipe goes on (when
 * intermediate values are on); the value a change ends on is reported with false.
 */
public class SwipeNumberPicker extends AppCompatTextView {
    private static final int MIN_VALUE = 1;

    private OnValueChangeListener onValueChangeListener;
    private boolean intermediate;
    private int value = MIN_VALUE;

    private final float stepPx;
    private final int touchSlop;
    private float downX;
    private int downValue;
    private boolean swiping;

    public SwipeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        stepPx = 24 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setGravity(Gravity.CENTER);
        show(MIN_VALUE);
    }

    public int getValue() {
        return value;
    }

    public void setIntermediate(boolean intermediate) {
        this.intermediate = intermediate;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * With notify false the listener is not called. With notify true it is called even when the
     * value is unchanged, so the caller can refresh from it.
     */
    public void setValue(int value, boolean notify) {
        int oldValue = this.value;
        show(value);
        if (notify)
            notifyChange(oldValue, false);
    }

    private void show(int value) {
        this.value = Math.max(MIN_VALUE, value);
        setText("\u2212   " + this.value + "   +");
    }

    private void notifyChange(int oldValue, boolean intermediate) {
        // A listener that returns false keeps the old value.
        if (onValueChangeListener != null && !onValueChangeListener.onValueChange(this, oldValue, value, intermediate))
            show(oldValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = value;
                swiping = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop) {
                    swiping = true;
                    // Keeps a scrolling parent or a bottom sheet from taking the swipe over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    int oldValue = value;
                    show(downValue + (int) (dx / stepPx));
                    if (intermediate && value != oldValue)
                        notifyChange(oldValue, true);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // One report for the whole swipe, from the value it started at. In
                    // intermediate mode it is sent even when unchanged, to mark the end.
                    if (value != downValue || intermediate)
                        notifyChange(downValue, false);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int oldValue = value;
                    show(value + (event.getX() < getWidth() / 2f ? -1 : 1));
                    if (value != oldValue)
                        notifyChange(oldValue, false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
