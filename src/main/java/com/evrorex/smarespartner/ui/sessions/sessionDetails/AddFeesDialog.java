/*
 * Shows a dialog where the user sets an amount either by typing it or by picking a percent of a
 * base total, with the picker and the text field kept in step. newInstance must fill the fields
 * before the dialog is shown. onCreateDialog builds the buttons, and onDialogShown finds the views
 * and attaches the listeners once the dialog is visible. Apply reports the working amount and
 * Clear reports zero. notifyResult sends a result to the hosting activity, or else to the parent
 * fragment, only when it differs from the starting value.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseDialogFragment;

import icepick.State;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AddFeesDialog extends BaseDialogFragment {


	/*** Args ***/

	@State int titleResId;
	/**
	 * Starting amount; notifyResult compares results against it, so an unchanged amount raises no
	 * callback.
	 */
	@State	BigDecimal value;
	/**
	 * Working amount, updated by both the picker and the typed text, and sent on Apply or Done.
	 */
	@State	BigDecimal newValue;
	/**
	 * Base for the percent. A zero base, as for a session with nothing sold, gives 0 percent.
	 */
	@State	BigDecimal total;
	/**
	 * When true, a typed amount above total is clamped to total.
	 */
	@State	boolean smallerValue;

	/*** Init ***/

	public static AddFeesDialog newInstance(
		@StringRes int titleResId,
		BigDecimal value,
		BigDecimal total,
		boolean smallerValue
	) {
		AddFeesDialog dialog = new AddFeesDialog();
		dialog.titleResId = titleResId;
		dialog.value = value;
		// The working value starts equal to the start, so Apply with no edits reports nothing.
		dialog.newValue = value;
		dialog.total = total;
		dialog.smallerValue = smallerValue;
		return dialog;
	}

	/*** Callback ***/

	private void notifyResult(BigDecimal newValue) {
		AddFeesDialogCallback callback = findCallback();
		// compareTo ignores scale, so 5.0 against 5.00 counts as unchanged and no callback fires.
		if(newValue.compareTo(value) != 0 && callback != null) {
			callback.onFeesChanged(this, newValue);
		}
	}

	@Nullable
	private AddFeesDialogCallback findCallback() {
		FragmentActivity activity = getActivity();
		// The activity takes precedence; the parent fragment is tried only if the activity doesn't
		// implement the callback.
		if(activity != null && activity instanceof AddFeesDialogCallback) {
			return (AddFeesDialogCallback) activity;
		}

		Fragment parent = getParentFragment();
		if(parent != null && parent instanceof AddFeesDialogCallback) {
			return (AddFeesDialogCallback) parent;
		}

		return null;
	}

	/*** UI ***/

	@BindView(R.id.number_picker) NumberPicker numberPicker;
	@BindView(R.id.txt_amount) AppCompatEditText txtAmount;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);
		builder.setTitle(titleResId);
		builder.setView(R.layout.dialog_add_fees);
		builder.setPositiveButton(R.string.btn_apply, (dialog, which) -> notifyResult(newValue));
		builder.setNegativeButton(R.string.action_cancel, null);
		builder.setNeutralButton(R.string.btn_clear, (dialog, which) -> notifyResult(BigDecimal.ZERO));

		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(this::onDialogShown);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return dialog;
	}

	private void onDialogShown(DialogInterface dialogInterface) {
		AlertDialog dialog = (AlertDialog) getDialog();
		// The views are looked up on the shown dialog, because its layout comes from the builder
		// and exists once it is shown.
		numberPicker = dialog.findViewById(R.id.number_picker);
		txtAmount = dialog.findViewById(R.id.txt_amount);

		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(100);
		numberPicker.setOnValueChangedListener(this::onPickerValueChanged);

		// Example: newValue 25, total 200 gives 0.125, rounded to 0.13, times 100 gives 13
		// percent.
		int percent = total.signum() == 0 ? 0 : newValue.divide(total, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).intValue();
		numberPicker.setValue(percent);

		// The working value, which a recreated dialog restores, is shown.
		String strValue = String.valueOf(newValue);
		txtAmount.setText(strValue);
		txtAmount.selectAll();
		txtAmount.requestFocus();

		txtAmount.setOnEditorActionListener(this::onEditorAction);
		txtAmount.addTextChangedListener(amountWatcher);
	}

	private void onPickerValueChanged(NumberPicker picker, int oldValue, int newValue) {
		BigDecimal  bigNewValue = BigDecimal.valueOf(newValue);
		BigDecimal hundred = BigDecimal.valueOf(100);

		// Example: total 80 and a picked 15 give 1200 / 100 = 12.00.
		AddFeesDialog.this.newValue = total.multiply(bigNewValue).divide(hundred, 2, RoundingMode.HALF_UP);
		String strValue = String.valueOf(AddFeesDialog.this.newValue);

		// Set before setText so the watcher skips this change and doesn't recompute the picker
		// from the text just written.
		suppressTextChange = true;
		txtAmount.setText(strValue);
		txtAmount.selectAll();
	}

	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done applies and dismisses like Apply; returning false leaves the event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			notifyResult(newValue);
			dismiss();
		}
		return false;
	}

	/**
	 * Raised just before a programmatic setText and cleared by the watcher's next
	 * afterTextChanged, so exactly one pass is skipped.
	 */
	boolean suppressTextChange = false;

	private TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Skips a change this class made itself and resets the flag for the next user edit.
			if(suppressTextChange) {
				suppressTextChange = false;
				return;
			}

			String strValue = s.toString();
			// Decimal text such as "12.50" or ".5" is taken; empty or other text, such as ".", counts as zero.
			if(TextUtils.isEmpty(strValue) || !strValue.matches("\\d+\\.?\\d*|\\.\\d+")) {
				strValue = "0";
			}

			newValue = new BigDecimal(strValue);
			// Example: total 50 with smallerValue set and "60" typed rewrites the text to "50",
			// and setTextSilently sets newValue to 50.
			if(newValue.compareTo(total) > 0 && smallerValue) {
				strValue = String.valueOf(total);
				setTextSilently(strValue);
				txtAmount.selectAll();
			}

			// More than two decimals drops the last character, e.g. "12.345" becomes "12.34", and
			// the cursor moves to the end.
			String[] parts = strValue.split("\\.");
			if(parts.length == 2 && parts[1].length() > 2) {
				strValue = strValue.substring(0, strValue.length() - 1);
				setTextSilently(strValue);
				txtAmount.setSelection(strValue.length());
			}

			BigDecimal hundred = BigDecimal.valueOf(100);
			// Same percent rule as on show; a zero total gives 0.
			int percent = total.signum() == 0 ? 0 : newValue.divide(total, 2, RoundingMode.HALF_UP).multiply(hundred).intValue();
			// The picker range grows when the amount exceeds the total, e.g. amount 300 over total
			// 200 gives 150 and a maximum of 150. Otherwise the maximum returns to 100.
			if(percent > 100) {
				numberPicker.setMaxValue(percent);
			} else {
				numberPicker.setMaxValue(100);
			}
			numberPicker.setValue(percent);

		}

		// Replaces the text without reprocessing it, keeps newValue equal to the new text, and
		// treats empty text as "0".
		private void setTextSilently(String text) {
			if(TextUtils.isEmpty(text)) {
				text = "0";
			}

			newValue = new BigDecimal(text);
			suppressTextChange = true;
			txtAmount.setText(text);
		}
	};
}
