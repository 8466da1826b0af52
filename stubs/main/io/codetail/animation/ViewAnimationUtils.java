// Stand-in for CircularReveal's io.codetail.animation.ViewAnimationUtils (no registry serves it).
package io.codetail.animation;

import android.view.View;

public class ViewAnimationUtils {

    /**
     * A circular reveal (or hide, when endRadius is smaller) of the view around (centerX, centerY),
     * run by the framework's reveal animator.
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
