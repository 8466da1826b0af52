/*
 * Empty state view that inflates layout_empty_state into itself, binds its image, title and
 * description through ButterKnife, and then applies the EmptyState styled attributes. Image
 * setters fall back to a placeholder when given 0 or null. Description setters hide the
 * description when there is nothing to show. The text color applies to both title and description.
 */
package com.evrorex.smarespartner.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;

public class EmptyState extends FrameLayout {

    @BindView(R.id.img_drawable) ImageView imgDrawable;
    @BindView(R.id.txt_title) TextView txtTitle;
    @BindView(R.id.txt_description) TextView txtDescription;
    
    public EmptyState(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public EmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public EmptyState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing this as the root attaches the inflated layout to the view. Binding must happen
        // before the setters below, because they use the bound fields.
        ButterKnife.bind(this, inflate(context, R.layout.layout_empty_state, this));

        // From the one-argument constructor attrs is null, so the getters return defaults. That
        // means a resource of 0 (placeholder image), a null title, a hidden null description, and
        // black text.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.EmptyState,
                defStyleAttr, 0);

        try {
            setDaydream(ta.getResourceId(R.styleable.EmptyState_daydream, 0));
            setTitle(ta.getString(R.styleable.EmptyState_stateTitle));
            setDescription(ta.getString(R.styleable.EmptyState_description));

            setTextColor(ta.getColor(R.styleable.EmptyState_textColor, Color.BLACK));
        } finally {
            // Done in finally so the TypedArray is recycled even if a setter throws.
            ta.recycle();
        }
    }

    public void setDaydream(int resource) {
        imgDrawable.setImageResource(resource == 0 ? R.drawable.ic_placeholder : resource);
    }
    public void setDaydream(Drawable drawable) {
        if (drawable == null)
            imgDrawable.setImageResource(R.drawable.ic_placeholder);
        else
            imgDrawable.setImageDrawable(drawable);
    }

    public void setDescription(int resource) {
        // 0 hides the description and clears its text.
        txtDescription.setVisibility(resource == 0 ? View.GONE : View.VISIBLE);
        if (resource == 0)
            txtDescription.setText(null);
        else
            txtDescription.setText(resource);
    }

    public void setDescription(CharSequence text) {
        setDescription(text, TextView.BufferType.NORMAL);
    }

    public void setDescription(CharSequence text, TextView.BufferType type) {
        // Null or empty text hides the description, but the text is still set.
        txtDescription.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        txtDescription.setText(text, type);
    }

    public void setTextColor(int color) {
        txtTitle.setTextColor(color);
        txtDescription.setTextColor(color);
    }

    /**
     * Unlike the description, the title is never hidden, whatever it is given.
     */
    public void setTitle(int resource) {
        txtTitle.setText(resource);
    }

    public void setTitle(CharSequence text) {
        setTitle(text, TextView.BufferType.NORMAL);
    }

    public void setTitle(CharSequence text, TextView.BufferType type) {
        txtTitle.setText(text, type);
    }
}
