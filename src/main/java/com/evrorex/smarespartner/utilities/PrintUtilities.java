/*
 * Starts printing of a document, receipt or label for a given id through a new SessionPrinterTask.
 * Each method sets the task's target to the id with a fixed code per kind, 111, 112 or 113, and a
 * flag chosen by the variant, and then executes it. A callback can be passed only through the
 * three-argument forms.
 */
package com.evrorex.smarespartner.utilities;

import android.app.Activity;
import android.support.annotation.NonNull;

public class PrintUtilities {

    private Activity activity;

    /**
     * Private so that instances come only from create, which guarantees a non-null activity.
     */
    private PrintUtilities() {

    }

    public static PrintUtilities create(@NonNull Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null");
        }

        PrintUtilities printUtilities = new PrintUtilities();
        printUtilities.activity = activity;
        return printUtilities;
    }

    /**
     * The one-argument forms pass flag 102 and no callback. The printLocally forms pass 100 when
     * printLocally is true and 101 when it is false.
     */
    public void printDocument(@NonNull String placeId) {
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, 102, null);
        // The target must be set before execute; a new task is built for every call.
        printerTask.setTarget(placeId, 111);
        printerTask.execute();
    }

    /**
     * Passes a null callback to the three-argument form.
     */
    public void printDocument(@NonNull String placeId, boolean printLocally) {
        this.printDocument(placeId, printLocally, null);
    }

    public void printDocument(@NonNull String placeId, boolean printLocally, PrintCallback callback) {
        int flag = printLocally ? 100 : 101;
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, flag, callback);
        printerTask.setTarget(placeId, 111);
        printerTask.execute();
    }

    public void printReceipt(@NonNull String sessionId) {
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, 102, null);
        // The receipt forms differ from the document forms only in target code 112.
        printerTask.setTarget(sessionId, 112);
        printerTask.execute();
    }

    public void printReceipt(@NonNull String sessionId, boolean printLocally) {
        this.printReceipt(sessionId, printLocally, null);
    }

    public void printReceipt(@NonNull String sessionId, boolean printLocally, PrintCallback callback) {
        int flag = printLocally ? 100 : 101;
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, flag, callback);
        printerTask.setTarget(sessionId, 112);
        printerTask.execute();
    }

    public void printLabel(@NonNull String orderId) {
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, 102, null);
        // The label forms use target code 113.
        printerTask.setTarget(orderId, 113);
        printerTask.execute();
    }

    public void printLabel(@NonNull String orderId, boolean printLocally) {
        this.printLabel(orderId, printLocally, null);
    }

    public void printLabel(@NonNull String orderId, boolean printLocally, PrintCallback callback) {
        int flag = printLocally ? 100 : 101;
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, flag, callback);
        printerTask.setTarget(orderId, 113);
        printerTask.execute();
    }

    /**
     * Handed to SessionPrinterTask unchanged; the one-argument and two-argument forms pass null,
     * so only the three-argument forms can supply one.
     */
    public interface PrintCallback {
        void onPrintFinished(boolean success);
    }
}
