/*
 * Shows a payment dialog with an amount due, a paid sum and the change to return. The change is
 * recomputed as paid minus amount after each edit and left blank when paid is lower. When editable
 * is false, the amount field can't take focus and the paid field starts focused. Text watchers
 * keep the working amount and paid values in step with the fields. Confirm passes both to the
 * hosting activity, or else the parent fragment, only if at least one differs from its start.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseDialogFragment;

import icepick.State;

import java.math.BigDecimal;

public class ChargePaymentDialog extends BaseDialogFragment {


	/*** Args ***/

	@State boolean editable;
	@State  BigDecimal amount;
	@State BigDecimal paid;
	@State BigDecimal newAmount;
	@State BigDecimal newPaid;

	/*** Init ***/

	public static ChargePaymentDialog newInstance(
		boolean editable,
		BigDecimal amount,
		BigDecimal paid
	) {
		ChargePaymentDialog dialog = new ChargePaymentDialog();
		dialog.editable = editable;
		dialog.amount = amount;
		dialog.paid = paid;
		// The working values start equal to the starting ones, so Confirm with no edits raises no
		// callback.
		dialog.newAmount = amount;
		dialog.newPaid = paid;
		return dialog;
	}

	/*** UI ***/

	@BindView(R.id.txt_amount) EditText txtAmount;
	@BindView(R.id.txt_paid) EditText txtPaid;
	@BindView(R.id.txt_returned) EditText txtReturned;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);
		builder.setTitle(R.string.charge_payment);
		builder.setView(R.layout.dialog_charge_payment);
		builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> notifyResult());
		builder.setNegativeButton(R.string.action_cancel, null);

		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(this::onDialogShown);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return dialog;
	}

	private void onDialogShown(DialogInterface dialogInterface) {
		AlertDialog dialog = (AlertDialog) getDialog();

		txtAmount = dialog.findViewById(R.id.txt_amount);
		txtPaid = dialog.findViewById(R.id.txt_paid);
		txtReturned = dialog.findViewById(R.id.txt_returned);

		// The working values, which a recreated dialog restores, are shown.
		txtAmount.setText(String.valueOf(newAmount));
		txtPaid.setText(String.valueOf(newPaid));

		// Example: paid 50 against amount 42.50 shows 7.50; if paid is lower, the field keeps its
		// layout text.
		if(newPaid.compareTo(newAmount) >= 0) {
			BigDecimal result = newPaid.subtract(newAmount);
			txtReturned.setText(result.toString());
		}

		EditText txtCurrent;
		if (editable) {
			txtAmount.selectAll();
			txtCurrent = txtAmount;
		} else {
			txtAmount.setFocusable(false);
			txtPaid.selectAll();
			txtCurrent = txtPaid;
		}

		txtCurrent.requestFocus();

		// The watchers are added after the initial setText, so filling the fields leaves newAmount
		// and newPaid as they are.
		txtAmount.addTextChangedListener(amountWatcher);
		txtPaid.addTextChangedListener(paidWatcher);
	}

	/*** Callback ***/

	private void notifyResult() {
		ChargePaymentCallback callback = findCallback();
		// compareTo ignores scale, so 10 against 10.00 counts as unchanged.
		if(callback != null && (amount.compareTo(newAmount) != 0 ||paid.compareTo(newPaid) != 0)) {
			callback.onPaymentConfirmed(this, newAmount, newPaid);
		}
	}

	private ChargePaymentCallback findCallback() {
		FragmentActivity activity = getActivity();
		// The activity is checked before the parent fragment.
		if(activity != null && activity instanceof ChargePaymentCallback) {
			return (ChargePaymentCallback) activity;
		}

		Fragment parent = getParentFragment();
		if(parent != null && parent instanceof ChargePaymentCallback) {
			return (ChargePaymentCallback) parent;
		}

		return null;
	}

	/*** Watchers ***/

	private TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// newAmount is parsed here so afterTextChanged sees the new value, e.g. "abc" or ""
			// gives 0.0.
			String strValue = s.toString();
			// Decimal text such as "12.50" or ".5" is taken; empty or other text counts as zero.
			if(TextUtils.isEmpty(strValue) || !strValue.matches("\\d+\\.?\\d*|\\.\\d+")) {
				strValue = "0.0";
			}

			newAmount = new BigDecimal(strValue);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: paid 20, amount 12.5 shows 7.5; paid 10 clears the field.
			if(newPaid.compareTo(newAmount) >= 0) {
				BigDecimal result = newPaid.subtract(newAmount);
				txtReturned.setText(result.toString());
			} else {
				txtReturned.setText("");
			}
		}
	};

	/**
	 * Mirrors amountWatcher for the paid field; both must update their own value before
	 * recomputing the change.
	 */
	private TextWatcher paidWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String strValue = s.toString();
			if(TextUtils.isEmpty(strValue) || !strValue.matches("\\d+\\.?\\d*|\\.\\d+")) {
				strValue = "0.0";
			}

			newPaid = new BigDecimal(strValue);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(newPaid.compareTo(newAmount) >= 0) {
				BigDecimal result = newPaid.subtract(newAmount);
				txtReturned.setText(result.toString());
			} else {
				txtReturned.setText("");
			}
		}
	};
}
