package com.evrorex.smarespartner.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.evrorex.smarespartner.R;

/**
 * Button that keeps a checked state, flips it on each click and shows it through state_checked.
 */
public class CheckableButton extends AppCompatButton implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private OnCheckedChangeListener checkedChangeListener;
    private OnCheckedChangeListener widgetCheckedListener;

    private int buttonMode;
    private boolean suppressListeners;
    private boolean checked;

    public CheckableButton(Context context) {
        super(context);
        setupView();
    }

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public CheckableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // Mode 110 is the default background.
        setButtonMode(110);
        setTransformationMethod(null);
        setMinimumWidth(0);
        setMinWidth(0);
    }

    /**
     * @return the mode of this view
     */
    public int getButtonMode() {
        return buttonMode;
    }

    /**
     * Test whether this button is in checked state
     *
     * @return {@code true} if the button is checked, {@code false} otherwise.
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot holds state_checked. Without it, mergeDrawableStates has no room for the
        // added state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // Toggled before super, so click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    /**
     * Set the mode of this component
     * @param mode The requested mode
     */
    public void setButtonMode(int mode) {
        this.buttonMode = mode;
        int resource;
        // Only modes 110 and 111 change the background. Any other mode is stored but leaves the
        // current background as it is.
        switch (mode) {
            case 110:
                resource = R.drawable.checkable_extra_background;
                break;
            case 111:
                resource = R.drawable.checkable_optional_background;
                break;
            default:
                return;
        }
        setBackgroundResource(resource);
    }

    /**
     * Sets the button to be in the specified checked state.
     *
     * @param checked The checked state to set.
     */
    @Override
    public void setChecked(boolean checked) {
		// Does nothing when the state is unchanged, so the callbacks fire only on a real change.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();

			// While suppressed, the state and drawable still update, and only the callbacks are
			// skipped.
			if (suppressListeners)
				return;

			if (checkedChangeListener != null)
				checkedChangeListener.onCheckedChanged(this, this.checked);

			// The widget listener always runs after the regular listener.
			if (widgetCheckedListener != null)
				widgetCheckedListener.onCheckedChanged(this, this.checked);
        }
    }

    /**
     * Sets or clears the listener to be called when the toggle change.
     * This is additional to the actual view widget default listener.
     *
     * @param listener The listener to use; used in case of this widget
     */
    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        this.widgetCheckedListener = listener;
    }

    /**
     * Change the checked state of the view to the inverse of it's current state
     */
    @Override
    public void toggle() {
		setChecked(!checked);
    }

    /**
     * Interface definition for a callback to be invoked when the checked
     * state of a compound Button changed.
     */
    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of a compound Button has changed.
         *
         * @param buttonView The compound Button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(CheckableButton buttonView, boolean isChecked);

    }
}
