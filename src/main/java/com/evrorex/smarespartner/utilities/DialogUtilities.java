/*
 * Wraps one activity so that screens can show a support-library confirm dialog with OK and Cancel
 * buttons; of makes a new wrapper on every call.
 */
package com.evrorex.smarespartner.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

/**
 * Dialogs shown over one activity.
 */
public class DialogUtilities {

    /**
     * The dialog is built on this activity, so its theme and window come from it.
     */
    private final Activity activity;

    private DialogUtilities(Activity activity) {
        this.activity = activity;
    }

    public static DialogUtilities of(Activity activity) {
        return new DialogUtilities(activity);
    }

    /**
     * OK runs onPositive; Cancel only closes.
     */
    public void showConfirmDialog(int dialogId, @StringRes int title, @StringRes int message,
                                  DialogInterface.OnClickListener onPositive) {
        // The dialog is built and shown in one chain and no reference to it is kept, so only its
        // buttons or the activity can close it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onPositive)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
