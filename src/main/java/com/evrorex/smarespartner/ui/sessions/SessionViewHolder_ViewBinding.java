/*
 * Connects SessionViewHolder to one inflated row. The constructor looks up each required view in
 * source, stores six of them in the holder's fields and gives four views a click listener that
 * calls the holder's onClick. The two click areas are held only in this object, so that unbind can
 * remove their listeners. unbind undoes all of this and may run only once.
 */
package com.evrorex.smarespartner.ui.sessions;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class SessionViewHolder_ViewBinding implements Unbinder {
    private SessionViewHolder target;

    private View btnMoreView;
    private View btnCloseSessionView;
    private View placeClickView;
    private View orderClickView;

    public SessionViewHolder_ViewBinding(final SessionViewHolder target, final View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw when the id is missing from the layout, and castView
        // throws when the view has the wrong type. A layout lacking any of these views therefore
        // fails at bind time rather than on first use; the string names the field in that error.
        target.sessionIndicator = Utils.findRequiredView(source, R.id.sessionIndicator, "field 'sessionIndicator'");
        target.txtPlaceName = Utils.findRequiredViewAsType(source, R.id.txtPlaceName, "field 'txtPlaceName'", TextView.class);
        target.txtOrderCount = Utils.findRequiredViewAsType(source, R.id.txtOrderCount, "field 'txtOrderCount'", TextView.class);
        target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
        // This view is both a field and a click source, so it is fetched once and then cast.
        view = Utils.findRequiredView(source, R.id.btnMore, "field 'btnMore' and method 'onClick'");
        target.btnMore = Utils.castView(view, R.id.btnMore, "field 'btnMore'", ImageButton.class);
        btnMoreView = view;
        // DebouncingOnClickListener ignores clicks until a re-enable posted to the main thread has
        // run, so a rapid double tap reaches onClick once.
        btnMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCloseSession, "field 'btnCloseSession' and method 'onClick'");
        target.btnCloseSession = Utils.castView(view, R.id.btnCloseSession, "field 'btnCloseSession'", Button.class);
        btnCloseSessionView = view;
        btnCloseSessionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });

        // No holder field takes this view; only its click listener needs it.
        view = Utils.findRequiredView(source, R.id.placeClickArea, "method 'onClick'");
        placeClickView = view;
        placeClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.orderClickArea, "method 'onClick'");
        orderClickView = view;
        orderClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });

    }

    @Override
    public void unbind() {
        SessionViewHolder target = this.target;
        // A second unbind fails here instead of working on fields already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sessionIndicator = null;
        target.txtPlaceName = null;
        target.txtOrderCount = null;
        target.txtTotal = null;
        target.btnMore = null;
        target.btnCloseSession = null;

        // Removing the listeners drops the views' references to the holder held by the anonymous
        // listeners.
        btnMoreView.setOnClickListener(null);
        btnMoreView = null;
        btnCloseSessionView.setOnClickListener(null);
        btnCloseSessionView = null;
        placeClickView.setOnClickListener(null);
        placeClickView = null;
        orderClickView.setOnClickListener(null);
        orderClickView = null;
    }
}
