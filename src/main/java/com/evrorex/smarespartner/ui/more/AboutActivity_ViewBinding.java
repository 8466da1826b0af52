/*
 * Wires the About screen's views to AboutActivity. txtVersion is cast and assigned, and it gets
 * both a click handler and a long-click handler; txtLink gets a click handler and the container
 * gets a touch handler, each calling the matching activity method. Every bound view is kept in a
 * field so that unbind can detach exactly those listeners and drop the references. The target is
 * cleared first, so a second unbind throws.
 */
package com.evrorex.smarespartner.ui.more;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;
    private View websiteView;
    private View versionView;
    private View containerView;

    /**
     * This suppresses the lint accessibility warning raised for the touch listener set on the
     * container.
     */
    @SuppressLint("ClickableViewAccessibility")
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves the field and both handlers, and the error message names all three, so
        // a missing ID reports everything that depended on it.
        view = Utils.findRequiredView(source, R.id.txtVersion, "field 'txtVersion', method 'onVersionClick', and method 'onLongClick'");
        target.txtVersion = Utils.castView(view, R.id.txtVersion, "field 'txtVersion'", TextView.class);
        versionView = view;
        // ButterKnife's debouncing listener ignores further clicks until a re-enable it posts to
        // the main thread has run, so a rapid double tap calls onVersionClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVersionClick();
            }
        });
        // Long-clicks are not debounced, and the activity's return value decides whether the press
        // is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.onLongClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtLink, "method 'openWebsite'");
        websiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openWebsite();
            }
        });
        view = Utils.findRequiredView(source, R.id.container, "method 'onTouch'");
        containerView = view;
        // Every event is passed straight through, and the activity's return value decides whether
        // the container keeps receiving the gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return target.onTouch(view, motionEvent);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtVersion = null;

        // The listeners are removed from the kept views so that those views no longer hold
        // references to the activity.
        versionView.setOnClickListener(null);
        versionView.setOnLongClickListener(null);
        versionView = null;

        websiteView.setOnClickListener(null);
        websiteView = null;

        containerView.setOnTouchListener(null);
        containerView = null;
    }
}
