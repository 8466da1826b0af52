// Stand-in for Slice's io.github.mthli.slice.Slice (no registry serves it).
package io.github.mthli.slice;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives a view a background of one colour with rounded corners and an elevation shadow. A corner
 * can be kept square with its show...Rect method. Radius and elevation are in dp.
 */
public class Slice {

    private final View view;
    private final GradientDrawable drawable = new GradientDrawable();
    private float radius;
    private boolean leftBottomRect;
    private boolean rightBottomRect;

    public Slice(View view) {
        this.view = view;
        view.setBackground(drawable);
    }

    public void setColor(int color) {
        drawable.setColor(color);
    }

    public void setRadius(float radius) {
        this.radius = dp(radius);
        updateCorners();
    }

    public void setElevation(float elevation) {
        // ViewCompat.setElevation has no effect before API 21, so this stub draws no shadow there,
        // unlike Slice, which paints its own shadow on older platforms.
        ViewCompat.setElevation(view, dp(elevation));
    }

    public void showLeftBottomRect(boolean show) {
        leftBottomRect = show;
        updateCorners();
    }

    public void showRightBottomRect(boolean show) {
        rightBottomRect = show;
        updateCorners();
    }

    private void updateCorners() {
        float leftBottom = leftBottomRect ? 0 : radius;
        float rightBottom = rightBottomRect ? 0 : radius;
        // x and y radius per corner: top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, rightBottom, rightBottom, leftBottom, leftBottom});
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }
}
