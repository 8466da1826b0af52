/*
 * Connects an OrderViewHolder to the views of its card: the constructor looks up each required
 * view by id, casts it to the type of the matching holder field and stores it there.
 * ButterKnife.bind in the holder's constructor finds this class by its name and calls that
 * constructor. Clicks on the start, cancel and root views go to the holder's onClick, and clicks
 * on the more button to onMoreClick. unbind undoes all of this by clearing the holder's fields and
 * removing the click listeners.
 */
package com.evrorex.smarespartner.ui.orders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;

import pl.droidsonroids.gif.GifImageView;

public class OrderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder receiving the views; set to null by unbind, which marks the binding as released.
     */
    private OrderViewHolder target;

    /**
     * The clicked views are kept so unbind can remove their listeners.
     */
    private View rootClickView;
    private View cancelClickView;
    private View startClickView;
    private View moreClickView;

    public OrderViewHolder_ViewBinding(final OrderViewHolder target, View source) {
        this.target = target;

        // The text argument names the field and is used in the error message when the id is
        // missing or the view has another type.
        target.txtPlace = Utils.findRequiredViewAsType(source, R.id.txtPlace, "field 'txtPlace'", TextView.class);
        target.txtService = Utils.findRequiredViewAsType(source, R.id.txtService, "field 'txtService'", TextView.class);
        // The txtSerial field is filled from the txtLetter id.
        target.txtSerial = Utils.findRequiredViewAsType(source, R.id.txtLetter, "field 'txtSerial'", TextView.class);
        target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TimeTrackableTextView.class);
        // The view is looked up once and then reused, both for the field cast and for the
        // listener.
        startClickView = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'onClick'");
        target.btnStart = Utils.castView(startClickView, R.id.btnStart, "field 'btnStart'", Button.class);
        // DebouncingOnClickListener drops repeated clicks arriving in quick succession before
        // calling the holder.
        startClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        cancelClickView = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = Utils.castView(cancelClickView, R.id.btnCancel, "field 'btnCancel'", Button.class);
        cancelClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        moreClickView = Utils.findRequiredView(source, R.id.btnMore, "field 'btnMore' and method 'onMoreClick'");
        target.btnMore = Utils.castView(moreClickView, R.id.btnMore, "field 'btnMore'", ImageButton.class);
        moreClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMoreClick(view);
            }
        });
        target.loadingCover = Utils.findRequiredViewAsType(source, R.id.loadingCover, "field 'loadingCover'", ViewGroup.class);
        target.imgLoading = Utils.findRequiredViewAsType(source, R.id.imgLoading, "field 'imgLoading'", GifImageView.class);

        // The root view gets a click handler but no holder field.
        rootClickView = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
        rootClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied locally before the field is nulled; a second call finds null and
        // returns at once.
        OrderViewHolder target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.txtPlace = null;
        target.txtService = null;
        target.txtSerial = null;
        target.txtStatus = null;
        target.txtTime = null;
        target.btnStart = null;
        target.btnCancel = null;
        target.btnMore = null;
        target.loadingCover = null;
        target.imgLoading = null;

        // Listeners are removed so the views no longer hold a reference to the holder.
        startClickView.setOnClickListener(null);
        startClickView = null;
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        moreClickView.setOnClickListener(null);
        moreClickView = null;
        rootClickView.setOnClickListener(null);
        rootClickView = null;
    }
}
