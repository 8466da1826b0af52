/*
 * Shows one order in a bottom sheet: place, creation date with a relative time refreshed every
 * five seconds while resumed, customer language, either a service or the sold items, and a history
 * list. onCreateView binds the views and then fills them through populateStatus, loadItems and
 * loadHistory. Status actions go to the OrderSheetCallback host found in onAttach, and status and
 * history are redrawn when the host returns true. Comments go straight to the API. The order field
 * is the shared state; it is kept across recreation and replaced by updateOrder when the ids
 * match.
 */
package com.evrorex.smarespartner.ui.orderDetails;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseBottomSheet;
import com.evrorex.smarespartner.ui.views.MaterialRow;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.ItemUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.HistoryRecord;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.PersonType;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableComment;

import icepick.State;

import io.github.mthli.slice.Slice;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;

public class OrderDetailsSheet extends BaseBottomSheet implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Kept across recreation through the saved-state bundle; newInstance assigns it directly, not
	 * through fragment arguments.
	 */
	@State
	Order order;

	/**
	 * Set in onAttach and cleared in onDetach; while it is null, start, cancel and more are hidden
	 * and their clicks are ignored.
	 */
	private OrderSheetCallback callback;

	/**
	 * Non-null only between startTimer and stopTimer; its ticks run on the Timer's own thread.
	 */
	private Timer timer;
	/**
	 * Bound to the looper of the thread that constructs the sheet; timer ticks post through it so
	 * rowDate is updated on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * On the positive button, reads the dialog's text field and sends it as a comment for this
	 * order. The outcome only shows a toast from AddCommentCallback; the history list is not
	 * reloaded here.
	 */
	private final DialogInterface.OnClickListener commentClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			EditText txtComment = ((AlertDialog) dialog).findViewById(R.id.edit_text);
			// If the dialog layout has no such field, nothing is sent.
			if (txtComment == null) {
				return;
			}

			SubmittableComment comment = new SubmittableComment();
			comment.setOrderId(order.getId());
			comment.setComment(txtComment.getText().toString());

			SmaresPartnerApi.with().addComment(comment, new AddCommentCallback());
		}
	};

	//Instances
	public static OrderDetailsSheet newInstance(Order order) {
		// The order reaches a bundle only when the state is saved later, so the sheet can be shown
		// straight away without one.
		OrderDetailsSheet sheet = new OrderDetailsSheet();
		sheet.order = order;
		return sheet;
	}

	/**
	 * Fills the place and the absolute date, then picks the header colour and the start button's
	 * label and colour from the status. For example, IN_PROGRESS shows a green "done" start button
	 * plus the comment button, while DONE only tints the header and hides start and cancel. It
	 * runs again after each status change and in updateOrder.
	 */
	private void populateStatus() {
		Log.i(tag, "populateStatus()");

		rowPlace.setText(order.getPlaceName());
		rowPlace.setHint(order.getPlaceDescription());

		// Locale.US keeps the digits and pattern fixed whatever the device locale is.
		final SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		rowDate.setText(dtf.format(order.getCreateAtDate()));

		// With no status, the buttons and the language row keep whatever state they already had.
		if (order.getOrderStatus() == null) {
			return;
		}

		// Zero means no resource. DONE and CANCELED leave labelStart and colorStart at zero, but
		// their start button is hidden.
		int color = 0, labelStart = 0, colorStart = 0;
		boolean startButton = false, showCommentButton = false;

		switch (order.getOrderStatus()) {
			case NEW:
				startButton = true;
				showCommentButton = true;
				color = R.color.status_new;
				labelStart = R.string.order_start_progress;
				colorStart = R.color.material_blue_700;
				break;
			case IN_PROGRESS:
				startButton = true;
				showCommentButton = true;
				color = R.color.status_in_progress;
				labelStart = R.string.order_done;
				colorStart = R.color.material_green_700;
				break;
			case DONE:
				color = R.color.status_done;
				break;
			case CANCELED:
				color = R.color.status_cancel;
				break;
			case POSTPONED:
				startButton = true;
				showCommentButton = true;
				color = R.color.status_started;
				labelStart = R.string.order_start_progress;
				colorStart = R.color.material_blue_700;
				break;
		}

		// Paints the actions container in the status colour with rounded corners, drawing both
		// bottom corners as rectangles.
		Slice slice = new Slice(actionsContainer);
		slice.setColor(Utilities.getInstance().getColor(color));
		slice.setRadius(4);
		slice.setElevation(0.5f);
		slice.showLeftBottomRect(true);
		slice.showRightBottomRect(true);

		// Without a host the start action can't be handled. INVISIBLE keeps start's space, while
		// cancel collapses. The else branch leaves cancel's visibility as it was.
		if (!startButton || callback == null) {
			btnStart.setVisibility(View.INVISIBLE);
			btnCancel.setVisibility(View.GONE);
		} else {
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setText(labelStart);
			btnStart.setTextColor(Utilities.getInstance().getColor(colorStart));
		}

		btnMore.setVisibility(callback == null ? View.GONE : View.VISIBLE);
		btnComment.setVisibility(showCommentButton ? View.VISIBLE : View.GONE);

		if (TextUtils.isEmpty(order.getUserLanguage())) {
			rowCustomerLanguage.setVisibility(View.GONE);

		} else {
			// Takes only the first two characters as the language code, so "de_AT" becomes "de",
			// which is shown by its name in the device language.
			Locale languageLocale = new Locale(order.getUserLanguage().substring(0, 2));
			rowCustomerLanguage.setSecondaryText(languageLocale.getDisplayLanguage());
			rowCustomerLanguage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only appends rows and never clears, so it runs once per view creation. A service name takes
	 * precedence over sold items, and if both are empty neither container is made visible.
	 */
	private void loadItems() {
		Log.i(tag, "loadItems()");

		if (!TextUtils.isEmpty(order.getServiceName())) {
			containerServices.setVisibility(View.VISIBLE);

			MaterialRow rowService = new MaterialRow(getContext());
			rowService.setDrawable(R.drawable.ic_room);
			rowService.setText(order.getServiceName());
			rowService.setHint(order.getServiceDescription());
			rowService.setHasDivider(false);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			listServices.addView(rowService, params);

		} else if (!Utilities.isNullOrEmpty(order.getSoldItems())) {
			containerItems.setVisibility(View.VISIBLE);

			List<OrderItem> soldItems = order.getSoldItems();
			// The index is passed along so that only the first row carries the receipt icon.
			for (int i = 0; i < soldItems.size(); i++) {
				View view = createItemRow(soldItems.get(i), i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				listItems.addView(view, params);
			}
		}
	}

	/**
	 * Clears first, because loadHistory only appends rows.
	 */
	private void refreshHistory() {
		listHistory.removeAllViews();
		loadHistory();
	}

	private void loadHistory() {
		Log.i(tag, "loadHistory()");

		// Each record is inserted at position 0, so records A, B, C from getHistory() are shown as
		// C, B, A.
		for (HistoryRecord history : order.getHistory()) {
			boolean isMe = history.getCreatedBy().isMe();
			boolean isCustomer = history.getCreatedBy().getPersonType() == PersonType.CUSTOMER;

			int nameLabel;
			int icon = 0;
			int textColor = 0;
			String creatorName = null;

			// The current user is shown with the "you" string and anyone else by full name. A
			// customer without a name gets the generic customer label, but a non-customer with an
			// empty name keeps the empty name.
			if (isMe) {
				nameLabel = R.string.you;
				creatorName = getString(nameLabel);
			} else if (!isCustomer || !TextUtils.isEmpty(history.getCreatedBy().getFullName())) {
				creatorName = history.getCreatedBy().getFullName();
			} else {
				nameLabel = R.string.customer;
				creatorName = getString(nameLabel);
			}

			int statusLabel;
			String text = null;

			// A record with a comment shows the comment text. Otherwise it becomes a status-change
			// sentence, which omits the name when the author is the current user.
			if (!TextUtils.isEmpty(history.getComment())) {
				text = history.getComment();
				icon = R.drawable.ic_comment;
				textColor = R.color.status_comment;

			} else {
				switch (history.getStatus()) {

					case NEW:
						statusLabel = R.string.order_new;
						icon = R.drawable.ic_new;
						textColor = R.color.status_new2;
						break;
					case CANCELED:
						statusLabel = R.string.order_cancel;
						icon = R.drawable.ic_cancel;
						textColor = R.color.status_cancel2;
						break;
					case DONE:
						statusLabel = R.string.order_completed;
						icon = R.drawable.ic_done;
						textColor = R.color.status_done2;
						break;
					case IN_PROGRESS:
						statusLabel = R.string.order_in_progress;
						icon = R.drawable.ic_play;
						textColor = R.color.status_in_progress2;
						break;
					case POSTPONED:
						statusLabel = R.string.order_postponed;
						icon = R.drawable.ic_pause;
						textColor = R.color.status_started2;
						break;
					default:
						// An unmatched status leaves the icon and colour at zero and passes a null
						// status text into the sentence.
						statusLabel = 0;
						break;
				}
				String statusText = statusLabel == 0 ? null : getString(statusLabel);
				text = isMe ? getString(R.string.infoOrderStatusChangeMe, statusText) : getString(R.string.infoOrderStatusChangeOther, creatorName, statusText);
			}

			MaterialRow rowHistory = new MaterialRow(getContext());
			rowHistory.setDrawable(icon);
			rowHistory.setDrawableTint(Utilities.getInstance().getColor(textColor));
			rowHistory.setText(creatorName);
			rowHistory.setHint(text);
			rowHistory.setSecondary(2);
			rowHistory.setSecondaryTextBackground(R.drawable.rounded_secondary_time);
			rowHistory.setTimeTrackingDate(history.getCreateAtDate());
			rowHistory.setHasDivider(false);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			listHistory.addView(rowHistory, 0, params);
		}
	}

	/**
	 * Called from onResume. It stops any earlier timer first so only one runs, then fires at once
	 * and every 5000 ms after that. Without a creation date no timer starts and the date hint
	 * keeps its last value.
	 */
	private void startTimer() {
		Log.i(tag, "startTimer()");

		if (order.getCreateAtDate() == null) {
			return;
		}

		stopTimer();

		timer = new Timer();
		timer.schedule(new TimerUpdater(), 0, 5 * 1000);
	}

	private void stopTimer() {
		Log.i(tag, "stopTimer()");

		// Calls after the timer is gone, such as onPause following a skipped start, end here.
		if (timer == null) {
			return;
		}

		timer.cancel();
		timer = null;
	}

	/**
	 * Builds a row whose hint is the item description, a small gap, then the unit price times the
	 * final quantity (computed against the order's returned items) and the subtotal. Example:
	 * price 2.50, ordered 3, final 2 gives subtotal 5.00, a yellow badge reading struck "x3" then
	 * "x2", and pump-up on.
	 */
	public View createItemRow(OrderItem item, int i) {

		MaterialRow row = new MaterialRow(getContext());
		if (i == 0) {
			row.setDrawable(R.drawable.ic_receipt);
		}
		row.setText(item.getItemName());
		row.setHasDivider(false);
		row.setTag(item);

		CharSequence description = ItemUtilities.describe(item);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(description);

		if (!TextUtils.isEmpty(description)) {
			// Two newlines at 30% size make a narrow gap between the description and the price
			// line; the gap is skipped when there is no description.
			SpannableString s = new SpannableString("\n\n");
			s.setSpan(new RelativeSizeSpan(0.3f), 0, s.length(), 0);
			strBuilder.append(s);
		}

		int qty = item.getQuantity(),
				finalQty = item.getFinalQuantity(order.getReturnedItems());
		BigDecimal itemPrice = item.getPrice(),
				itemSubtotal = itemPrice.multiply(BigDecimal.valueOf(finalQty));

		String strQuantity = String.format("  %s x %s = %s", Utilities.formatCurrency(itemPrice, false), finalQty, Utilities.formatCurrency(itemSubtotal, true));
		strBuilder.append(strQuantity);

		row.setHint(strBuilder, TextView.BufferType.SPANNABLE);

		CharSequence secondaryText;
		int secondaryTextBackground;

		// The yellow badge and the pump-up flag both mark more than one unit; zero or one unit
		// gets the plain badge.
		if (finalQty <= 1) {
			secondaryTextBackground = R.drawable.rounded_secondary_line;
		} else {
			secondaryTextBackground = R.drawable.rounded_secondary_line_yellow;
		}

		// When the final quantity equals the ordered one the badge reads "x3"; otherwise the
		// ordered count is struck through and followed by the final count.
		if (finalQty == qty) {
			secondaryText = String.format("x%s", finalQty);

		} else {
			SpannableStringBuilder quantityBuilder = new SpannableStringBuilder();

			SpannableString s = new SpannableString(String.format("x%s", qty));
			s.setSpan(new StrikethroughSpan(), 0, s.toString().length(), 0);
			secondaryText = quantityBuilder.append(s).append(" ").append(String.format("x%s", finalQty));
		}

		row.setSecondaryTextBackground(secondaryTextBackground);
		row.setSecondaryText(secondaryText);
		row.setPumpUp(finalQty > 1);

		return row;
	}

	/**
	 * Needs a host and a connection, and returns false when either is missing or the item is
	 * unknown. Print leaves the sheet open. Return and postpone may dismiss it, depending on the
	 * close-after-update preference. Postpone redraws only when the host returns true.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (callback == null) {
			return false;

		} else if (!ConnectionUtilities.isInternetConnected()) {
			showConnectionStatus();
			return false;
		}

		int viewId = item.getItemId();
		switch (viewId) {
			case R.id.menu_order_print:
				callback.printOrder(order.getId());
				break;
			case R.id.menu_order_return:
				callback.returnOrder(order.getId());

				if (AppPreference.getInstance().isCloseDrawerAfterUpdating()) dismiss();
				break;
			case R.id.menu_order_postponed:
				if (callback.changeOrderStatus(order.getId(), OrderStatus.POSTPONED)) {
					populateStatus();
					refreshHistory();
				}

				if (AppPreference.getInstance().isCloseDrawerAfterUpdating()) dismiss();
				break;
			default:
				return false;
		}

		return true;
	}

	/**
	 * Ignores orders with a different id. Only status and history are redrawn; item and service
	 * rows are not rebuilt. The current order must be non-null.
	 */
	public void updateOrder(Order order) {
		if (this.order.getId().equals(order.getId())) {
			this.order = order;
			populateStatus();
			refreshHistory();
		}
	}

	/**
	 * The activity takes priority over the parent fragment. If neither implements the interface,
	 * callback stays null and the host-driven actions stay hidden. This runs before onCreateView,
	 * so populateStatus sees the host.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (getActivity() instanceof OrderSheetCallback) {
			callback = (OrderSheetCallback) getActivity();
		} else if (getParentFragment() instanceof OrderSheetCallback) {
			callback = (OrderSheetCallback) getParentFragment();
		}
	}

	/**
	 * Close always dismisses. Every other button needs a host and a connection. The comment button
	 * returns early, so the dismiss step is skipped. Start maps NEW and POSTPONED to IN_PROGRESS
	 * and IN_PROGRESS to DONE; any other status leaves status null.
	 */
	@OnClick({R.id.btn_start, R.id.btn_cancel, R.id.btn_comment, R.id.btn_close})
	public void onClick(View v) {
		Log.i(tag, "onClick(View)");

		int viewId = v.getId();
		if (viewId == R.id.btn_close) {
			dismiss();
			return;
		}

		if (callback == null) {
			return;

		} else if (!ConnectionUtilities.isInternetConnected()) {
			showConnectionStatus();
			return;
		}

		OrderStatus status = null;
		switch (viewId) {
			case R.id.btn_comment:
				showCommentDialog();
				return;

			case R.id.btn_cancel:
				status = OrderStatus.CANCELED;
				break;

			case R.id.btn_start:
				switch (order.getOrderStatus()) {
					case NEW:
					case POSTPONED:
						status = OrderStatus.IN_PROGRESS;
						break;
					case IN_PROGRESS:
						status = OrderStatus.DONE;
						break;
				}
				break;
		}

		if (callback.changeOrderStatus(order.getId(), status)) {
			populateStatus();
			refreshHistory();
		}

		// Dismissal follows any status request, whether or not the host returned true.
		if (AppPreference.getInstance().isCloseDrawerAfterUpdating()) {
			dismiss();
		}
	}

	/**
	 * Views must be bound before the three fill methods touch them, and the order must already be
	 * set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bottom_order_details, container, false);
		setRootView(v);
		ButterKnife.bind(this, v);

		populateStatus();
		loadItems();
		loadHistory();

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a detached sheet does not keep calling a host that has gone.
		callback = null;
	}

	/**
	 * Postpone is shown only for NEW or IN_PROGRESS and is drawn in its own colour. Return is
	 * shown when printing is active and the order is neither canceled nor done, and it is retitled
	 * as return-only when the organization has no remote printer. Print keeps its default
	 * visibility.
	 */
	@OnClick(R.id.btn_more)
	public void onMoreClick(View v) {
		final Organization organization = AppPreference.getInstance().getOrganization();
		final boolean isPrintActive = AppPreference.getInstance().isPrintActive(),
				hasRemotePrinter = organization != null && organization.isHasRemotePrinter();

		MenuItem item;
		PopupMenu popMenu = new PopupMenu(getActivity(), v);
		popMenu.setOnMenuItemClickListener(this);
		popMenu.setGravity(Gravity.END);
		popMenu.inflate(R.menu.popup_menu_order_details);

		item = popMenu.getMenu().findItem(R.id.menu_order_postponed);

		OrderStatus status = order.getOrderStatus();
		item.setVisible(status == OrderStatus.NEW || status == OrderStatus.IN_PROGRESS);

		String strText = Utilities.getInstance().getString(R.string.menu_order_postponed);
		int foregroundColor = Utilities.getInstance().getColor(R.color.menu_postponed);
		SpannableString s = new SpannableString(strText);
		s.setSpan(new ForegroundColorSpan(foregroundColor), 0, s.length(), 0);
		item.setTitle(s);

		item = popMenu.getMenu().findItem(R.id.menu_order_return);
		boolean isReturnable = status != OrderStatus.CANCELED && status != OrderStatus.DONE;

		item.setVisible(isPrintActive && isReturnable);

		if (isPrintActive && !hasRemotePrinter) {
			item.setTitle(R.string.menu_order_return_only);
		}

		popMenu.show();
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause()");

		super.onPause();
		// The timer runs only while the sheet is resumed; onResume starts it again.
		stopTimer();
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume()");

		super.onResume();
		startTimer();
	}

	/**
	 * Runs on the Timer's thread and posts the work to the handler. The creation date is formatted
	 * relative to a reference one minute after now, with the JustNow unit allowed up to 60 000 ms.
	 */
	private class TimerUpdater extends TimerTask {

		@Override
		public void run() {
			handler.post(() -> {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.MINUTE, 1);

				PrettyTime p = new PrettyTime(calendar.getTime());
				p.getUnit(JustNow.class).setMaxQuantity(60_000);
				String text = p.format(order.getCreateAtDate());

				rowDate.setHint(text);
			});
		}
	}

	/**
	 * Reports the comment result as a toast, reusing the status-change message strings. Success
	 * reaches showSuccess through onResult.
	 */
	private class AddCommentCallback extends SmaresCallback<Void> {
		public void showSuccess(Void aVoid) {
			Toast.makeText(getContext(), R.string.infoOrderStatusChange, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
			Toast.makeText(getContext(), R.string.infoOrderStatusChangeError, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResult(Void result) {
			showSuccess(result);
		}
	}

	/**
	 * The positive button starts disabled and is enabled only while the field holds text, so an
	 * empty comment can't be sent from it.
	 */
	private void showCommentDialog() {
		AlertDialog dialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);
		builder.setTitle(R.string.action_add_comment);
		builder.setView(R.layout.dialog_generic_input);
		builder.setPositiveButton(R.string.action_add_comment, commentClickListener);
		builder.setNegativeButton(R.string.action_cancel, null);

		dialog = builder.show();
		// getButton returns the button only once the dialog is shown, which is why this step comes
		// after show().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		EditText txtComment = dialog.findViewById(R.id.edit_text);
		if (txtComment != null) {
			txtComment.setHint(R.string.hint_comment);
			txtComment.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
				}
			});
		}
	}

	/**
	 * Filled by OrderDetailsSheet_ViewBinding during onCreateView and set to null on unbind, so
	 * they are null outside that window.
	 */
	@BindView(R.id.actions_container) View actionsContainer;
	@BindView(R.id.btn_cancel) Button btnCancel;
	@BindView(R.id.btn_more) ImageButton btnMore;
	@BindView(R.id.btn_start) Button btnStart;
	@BindView(R.id.btn_comment) ImageButton btnComment;

	@BindView(R.id.container_items) View containerItems;
	@BindView(R.id.container_services) View containerServices;

	@BindView(R.id.list_items) LinearLayout listItems;
	@BindView(R.id.list_history) LinearLayout listHistory;
	@BindView(R.id.list_services) LinearLayout listServices;

	@BindView(R.id.row_date) MaterialRow rowDate;
	@BindView(R.id.row_place) MaterialRow rowPlace;
	@BindView(R.id.row_language) MaterialRow rowCustomerLanguage;
}
