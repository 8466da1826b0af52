/*
 * Builds a receipt image for one order or for a session's orders off the main thread, then prints
 * it on the locally configured receipt printer, opens it in a preview screen, or asks the server
 * to print, depending on the action given to the constructor. setTarget must be called before
 * execute, because doInBackground reads the target id and type it stores. Bitmaps are rendered on
 * the main thread through FutureTasks, and get() blocks the background thread until rendering
 * finishes. onPreExecute shows a progress dialog, and onPostExecute dismisses it before turning
 * the result string id into a success flag for the callback.
 */
package com.evrorex.smarespartner.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.PreviewActivity;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderSearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Person;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.FutureTask;

class SessionPrinterTask  extends AsyncTask<Void, Void, Integer> {
    /**
     * Shared by every task instance, so only one print job at a time works with the cached static
     * printer.
     */
    private final static Object lock = new Object();

    /**
     * Weak references let the activity and callback be collected if the task outlives them, so
     * each use checks for null.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<PrintUtilities.PrintCallback> callbackRef;

    private ProgressDialog progressDialog;

    /**
     * doInBackground branches on 100, 101 and 102; any other value does no work and reports
     * success.
     */
    private int action;
    private int targetType;
    private String targetId;

    SessionPrinterTask(Activity activity, int action, PrintUtilities.PrintCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callbackRef = new WeakReference<>(callback);
        this.action = action;
    }

    /**
     * Cached across tasks and reused while the configured connection type and address stay the
     * same; obtainPrinter replaces it otherwise.
     */
    private static ReceiptPrinter printer;
    /**
     * Synchronized so concurrent callers cannot both replace the cached printer. Connection type 0
     * uses the network address; any other value uses the Bluetooth address.
     */
    private static synchronized ReceiptPrinter obtainPrinter() throws IOException {
        AppPreference preferences = AppPreference.getInstance();

        int connectionType = preferences.getPrinterConnectionType();
        String address = preferences.getNetworkPrinterAddress();
        if (connectionType != 0)
            address = preferences.getBluetoothPrinterAddress();

        // For example, a printer cached for connection type 0 is closed and rebuilt once the
        // preference changes to another type, so the old connection is not reused.
        if (printer != null) {
            boolean sameConnectionType = printer.getConnectionType() == connectionType;
            boolean sameAddress = printer.getAddress().equals(address);

            if (!sameConnectionType || !sameAddress) {
                printer.close();
                printer = null;
            }
        }

        if (printer == null) {
            printer = new ReceiptPrinter(connectionType, address);
        }

        // These preferences are applied again on every call, so a reused printer picks up changes
        // made since it was created.
        printer.setSplitPages(preferences.getSplitPages());
        printer.setCutAfterPrint(preferences.getCutAfterPrint());
        printer.setOpenDrawerAfterPrint(preferences.getOpenDrawerAfterPrint());

        return printer;
    }

    private String getLanguage() {
        String language = AppPreference.getInstance().getLanguage();

        // this reserved value means no explicit language is sent
        if ("morgan".equalsIgnoreCase(language))
            language = null;

        return language;
    }

    /**
     * Queues rendering on the main thread, or runs it inline when already there, and returns the
     * task so the background caller can block on get().
     */
    private FutureTask<Bitmap> generateOrderBitmap(final Order order) {
        final FutureTask<Bitmap> task = new FutureTask<>(() -> {
            AppPreference preference = AppPreference.getInstance();
            int paperWidth = preference.getPaperWidth();
            String language = getLanguage();
            return ReceiptGenerator.forPaperWidth(activityRef.get(), paperWidth, language).renderOrder(order);
        });

        ThreadUtilities.runOnMainThread(task);

        return task;
    }

    /**
     * Works like generateOrderBitmap but renders a session summary; the cashier name is an empty
     * string when no current person is stored.
     */
    private FutureTask<Bitmap> generateSessionBitmap(final Session session, final List<Order> orders, final Organization org) {
        final FutureTask<Bitmap> task = new FutureTask<>(() -> {
            AppPreference preference = AppPreference.getInstance();
            int paperWidth = preference.getPaperWidth();
            String language = getLanguage();
            Person person = preference.getCurrentPerson();
            String cashier = person != null ? person.getFullName() : "";
            return ReceiptGenerator.forPaperWidth(activityRef.get(), paperWidth, language).renderReceipt(session, orders, org, cashier);
        });

        ThreadUtilities.runOnMainThread(task);

        return task;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Zero means success; onPostExecute treats any value other than the three error string ids
        // as success.
        int result = 0;
        Bitmap bitmap = null;
        // The API client carries the preferred language, or no language when getLanguage returns
        // null.
        SmaresPartnerApi api = SmaresPartnerApi.with();
        api.language(getLanguage());

        try {
            switch (action) {
                case 100:
                case 102: {
                    // Types 111 and 112 fetch a whole session with its orders; any other type,
                    // including 113, is looked up as an order id.
                    if (targetType != 111 && targetType != 112) {
                        Order order = api.getOrder(targetId, "");
                        bitmap = generateOrderBitmap(order).get();
                    } else {
                        OrderSearchCriteria searchCriteria = new OrderSearchCriteria(Integer.MAX_VALUE);
                        // Type 111 filters orders by place id and 112 by session id; the same id
                        // also goes to getSession with a flag that is true only for 111.
                        if (targetType == 111)
                            searchCriteria.setPlaceId(targetId);
                        else
                            searchCriteria.setSessionId(targetId);

                        Session session = api.getSession(targetId, targetType == 111);
                        OrderCollection orders = api.getOrders(searchCriteria);
                        Organization organization = api.getOrganization();
                        bitmap = generateSessionBitmap(session, orders.getOrders(), organization).get();
                    }
                }
                break;
                // No bitmap is built for this action: the server is asked to print, passing true
                // for type 111 and false for 112, or printOrder for 113; other types make no call.
                case 101:
                    switch (targetType) {
                        case 111:
                            api.printSession(targetId, true);
                            break;
                        case 112:
                            api.printSession(targetId, false);
                            break;
                        case 113:
                            api.printOrder(targetId);
                            break;
                    }
                    break;
            }

            // A second switch acts on the bitmap built above; action 101 has no case here because
            // its work was done by the server.
            switch (action) {
                case 100:
                    // The lock serialises both obtaining or replacing the shared printer and
                    // sending the bitmap across concurrent tasks.
                    synchronized (lock) {
                        obtainPrinter().print(bitmap);
                    }

                    // The print count is increased only after print returns without throwing, so a
                    // failed print leaves the count unchanged.
                    api.increasePrintCount(targetId, targetType == 111);
                    break;
                case 102:
                    final Bitmap bitmap_final = bitmap;
                    // Compressing the image and starting the preview are posted to the main
                    // thread, and the task reports its result without waiting for them.
                    ThreadUtilities.runOnMainThread(() -> {
                        Activity activity = activityRef.get();
                        if (activity == null)
                            return;

                        Intent intent = new Intent(activity, PreviewActivity.class);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The preview receives the image as JPEG bytes at quality 70 in the intent
                        // extra, not as a bitmap object.
                        bitmap_final.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                        byte[] byteArray = stream.toByteArray();

                        intent.putExtra("__arg_image_uri", byteArray);
                        activity.startActivity(intent);
                    });
                    break;
            }
        } catch (ConnectException e) {
            result = R.string.printer_connect_exception;
            ExceptionUtilities.reportException(e);
        } catch (IOException e) {
            result = R.string.error;
            ExceptionUtilities.reportException(e);
        } catch (Exception e) {
            result = R.string.print_error;
            ExceptionUtilities.reportException(e);
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        // When the activity is gone no dialog is shown, and onPostExecute skips dismissal because
        // progressDialog stays null.
        Activity activity = activityRef.get();
        if (activity == null)
            return;

        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.please_wait));
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Either reference may already be cleared; the toast or the callback is then skipped, but
        // the dialog is still dismissed first.
        Activity activity = activityRef.get();
        PrintUtilities.PrintCallback callback = callbackRef.get();
        // success becomes false only for the three error results, which are toasted here; any
        // other result reports true.
        boolean success = true;

        switch (result) {
            case R.string.error:
            case R.string.print_error:
            case R.string.printer_connect_exception:
                success = false;

                if (activity != null)
                    Toast.makeText(activity, activity.getString(result), Toast.LENGTH_SHORT).show();
                break;
        }

        if (callback != null)
            callback.onPrintFinished(success);
    }

    /**
     * Without this call targetId stays null and targetType stays 0, which takes the single-order
     * branch.
     */
    public void setTarget(String targetId, int targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
    }
}
