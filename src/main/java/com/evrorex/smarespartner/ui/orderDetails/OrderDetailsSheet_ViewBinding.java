/*
 * Links the sheet's view fields to views in the inflated layout by id, failing when a required
 * view is missing or has the wrong type. Start, cancel, comment and close send clicks to onClick,
 * and more sends them to onMoreClick, through debouncing listeners. unbind clears every field and
 * listener once, and a second call throws. Close gets a listener but has no field on the sheet.
 */
package com.evrorex.smarespartner.ui.orderDetails;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.MaterialRow;

public class OrderDetailsSheet_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a null value marks the bindings as already cleared.
	 */
	private OrderDetailsSheet target;

	/**
	 * Held here so unbind can detach the listeners after the sheet's fields are nulled; close
	 * exists only here.
	 */
	private View viewBtnStart;
	private View viewBtnCancel;
	private View viewBtnMore;
	private View viewBtnComment;
	private View viewBtnClose;

	public OrderDetailsSheet_ViewBinding(final OrderDetailsSheet target, View source) {
		this.target = target;

		View view = Utils.findRequiredView(source, R.id.actions_container, "field 'actionsContainer'");
		target.actionsContainer = view;

		view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onClick'");
		target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
		viewBtnStart = view;
		// Debouncing listener: rapid repeat taps are dropped before they reach the sheet.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
		target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
		viewBtnCancel = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onMoreClick'");
		target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageButton.class);
		viewBtnMore = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMoreClick(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.container_services, "field 'containerServices'");
		target.containerServices = view;

		target.listServices = Utils.findRequiredViewAsType(source, R.id.list_services, "field 'listServices'", LinearLayout.class);

		view = Utils.findRequiredView(source, R.id.container_items, "field 'containerItems'");
		target.containerItems = view;

		target.listItems = Utils.findRequiredViewAsType(source, R.id.list_items, "field 'listItems'", LinearLayout.class);

		target.listHistory = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'listHistory'", LinearLayout.class);

		target.rowPlace = Utils.findRequiredViewAsType(source, R.id.row_place, "field 'rowPlace'", MaterialRow.class);

		target.rowDate = Utils.findRequiredViewAsType(source, R.id.row_date, "field 'rowDate'", MaterialRow.class);

		target.rowCustomerLanguage = Utils.findRequiredViewAsType(source, R.id.row_language, "field 'rowCustomerLanguage'", MaterialRow.class);

		view = Utils.findRequiredView(source, R.id.btn_comment, "field 'btnComment' and method 'onClick'");
		target.btnComment = Utils.castView(view, R.id.btn_comment, "field 'btnComment'", ImageButton.class);
		viewBtnComment = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		// Close is looked up only to attach its click listener.
		view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
		viewBtnClose = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		OrderDetailsSheet target = this.target;
		// A second unbind fails here instead of touching views that are already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.actionsContainer = null;
		target.btnStart = null;
		target.btnCancel = null;
		target.btnMore = null;
		target.containerServices = null;
		target.listServices = null;
		target.containerItems = null;
		target.listItems = null;
		target.listHistory = null;
		target.rowPlace = null;
		target.rowDate = null;
		target.rowCustomerLanguage = null;
		target.btnComment = null;

		// Removing the listeners stops the views from holding the sheet through the anonymous
		// classes.
		viewBtnStart.setOnClickListener(null);
		viewBtnStart = null;
		viewBtnCancel.setOnClickListener(null);
		viewBtnCancel = null;
		viewBtnMore.setOnClickListener(null);
		viewBtnMore = null;
		viewBtnComment.setOnClickListener(null);
		viewBtnComment = null;
		viewBtnClose.setOnClickListener(null);
		viewBtnClose = null;
	}
}
