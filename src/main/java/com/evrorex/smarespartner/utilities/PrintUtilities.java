package com.evrorex.smarespartner.utilities;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Each print call starts its own SessionPrinterTask. The second setTarget value depends on the
 * method family: 111 for documents, 112 for receipts, 113 for labels.
 */
public class PrintUtilities {

    private Activity activity;

    private PrintUtilities() {

    }

    /**
     * Rejects null at runtime, since the annotation alone does not stop it.
     */
    public static PrintUtilities create(@NonNull Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null");
        }

        PrintUtilities printUtilities = new PrintUtilities();
        printUtilities.activity = activity;
        return printUtilities;
    }

    /**
     * The one-argument forms pass flag 102 and no callback. The fullPage forms pass 100 when
     * fullPage is true and 101 when it is false.
     */
    public void printDocument(@NonNull String placeId) {
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, 102, null);
        printerTask.setTarget(placeId, 111);
        printerTask.execute();
    }

    /**
     * Prints without a callback, so no completion result is delivered.
     */
    public void printDocument(@NonNull String placeId, boolean fullPage) {
        this.printDocument(placeId, fullPage, null);
    }

    public void printDocument(@NonNull String placeId, boolean fullPage, PrintCallback callback) {
        int flag = fullPage ? 100 : 101;
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, flag, callback);
        printerTask.setTarget(placeId, 111);
        printerTask.execute();
    }

    public void printReceipt(@NonNull String sessionId) {
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, 102, null);
        printerTask.setTarget(sessionId, 112);
        printerTask.execute();
    }

    public void printReceipt(@NonNull String sessionId, boolean fullPage) {
        this.printReceipt(sessionId, fullPage, null);
    }

    public void printReceipt(@NonNull String sessionId, boolean fullPage, PrintCallback callback) {
        int flag = fullPage ? 100 : 101;
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, flag, callback);
        printerTask.setTarget(sessionId, 112);
        printerTask.execute();
    }

    public void printLabel(@NonNull String orderId) {
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, 102, null);
        printerTask.setTarget(orderId, 113);
        printerTask.execute();
    }

    public void printLabel(@NonNull String orderId, boolean fullPage) {
        this.printLabel(orderId, fullPage, null);
    }

    public void printLabel(@NonNull String orderId, boolean fullPage, PrintCallback callback) {
        int flag = fullPage ? 100 : 101;
        SessionPrinterTask printerTask = new SessionPrinterTask(activity, flag, callback);
        printerTask.setTarget(orderId, 113);
        printerTask.execute();
    }

    public interface PrintCallback {
        void onPrintFinished(boolean success);
    }
}
