/*
 * Button used as an animated badge that slides down and fades in on show, pulses when shown again
 * with new text, and slides up and fades out on hide. The isShown field records whether the show
 * animation has finished. It is set only when that animation ends, cleared at the start of hide,
 * and kept across state restore by Icepick. isShown() returns this flag instead of the view's real
 * visibility.
 */
package com.evrorex.smarespartner.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.Utilities;

import icepick.Icepick;
import icepick.State;

public class Badge extends AppCompatButton {
    /**
     * Package-private so the Badge$$Icepick class can read and write it directly.
     */
    @State boolean isShown = false;

    public Badge(Context context) {
        super(context);
        setupView();
    }

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public Badge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * Sets the starting point that show() animates from: transparent, 30dp above its place, and
     * GONE. Edit mode skips this so the layout preview never calls Utilities.
     */
    private void setupView() {
        if (!isInEditMode()) {
            setBackground(Utilities.getInstance().getDrawable(R.drawable.badge_background));
            setAlpha(0);
            setTranslationY(Utilities.getInstance().dpToPx(-30f));
            setVisibility(GONE);
        }
    }

    public void hide() {
        // A badge still fading in (visible, flag not yet set) is hidden too.
        if (isShown || getVisibility() == VISIBLE) {
            isShown = false;
            // translationY takes pixels, so hide moves the badge up 100 pixels rather than 30dp.
            // It waits 100ms before starting, and the view becomes GONE only when the animation
            // ends.
            animate().alpha(0f).translationY(-100)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setStartDelay(100)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    public void show(final CharSequence text) {
        if (!isShown) {
            // Visibility and text are set in onAnimationStart, so the badge stays GONE until the
            // fade-in actually begins.
            animate().alpha(1f).translationY(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setStartDelay(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setVisibility(VISIBLE);
                            setText(text);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Because the flag turns true only here, a show() call during the
                            // 300ms entrance runs the entrance again instead of the pulse.
                            isShown = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        } else {
            // Already shown: the badge scales up to 1.1 over 150ms, swaps its text at the peak,
            // then scales back over another 150ms.
            animate().scaleX(1.1f).scaleY(1.1f)
                    .setDuration(150)
                    .setInterpolator(new AccelerateInterpolator())
                    .setStartDelay(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setText(text);
                            // The listener is cleared because ViewPropertyAnimator keeps the last
                            // listener set on it. Otherwise this scale-back would fire the pulse's
                            // onAnimationEnd again.
                            animate().scaleX(1f).scaleY(1f)
                                    .setDuration(150)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setStartDelay(0)
                                    .setListener(null)
                                    .start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick pulls isShown out of the bundle and passes the remaining parent state to super.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        // A badge that was shown is put back where show() leaves it, so the next show() pulses it.
        if (isShown) {
            setAlpha(1);
            setTranslationY(0);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }
}
