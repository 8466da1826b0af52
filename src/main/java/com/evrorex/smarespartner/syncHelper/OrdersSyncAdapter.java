/*
 * Uploads orders queued in the local Couchbase Lite store to the webservice, one per view row, and
 * deletes each queued document once its upload call returns. The sync framework calls
 * onPerformSync, which runs the repository's view query and turns each row key into a
 * SubmittableObject. An order without an id is sent as a new order, and one with an id as an
 * update. requestOrdersSync asks for a single run; no periodic schedule is set here.
 */
package com.evrorex.smarespartner.syncHelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.gson.Gson;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.OrderRepository;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableObject;

import java.io.IOException;

public class OrdersSyncAdapter extends AbstractThreadedSyncAdapter {
    public OrdersSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Sync which scans the local database and uploads any unsynced orders
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        try (OrderRepository orderRepository = OrderRepository.create(getContext())) {
            Query orderQuery = orderRepository.createView().createQuery();
            QueryEnumerator queryEnumerator = orderQuery.run();
            // An empty queue ends the run before the connectivity check, so being offline with
            // nothing to send records no I/O error.
            if (queryEnumerator == null || queryEnumerator.getCount() == 0) return;

            if (!ConnectionUtilities.isNetworkConnected(getContext())) {
                incrementIoErrors(syncResult);
                return;
            }

            //noinspection ConstantConditions
            for (QueryRow elem : queryEnumerator) {
                Object key = elem.getKey();
                Gson gson = new Gson();
                // The row key is serialized to JSON and parsed back below, so Gson builds a
                // SubmittableObject from it.
                String cachedEntity = gson.toJson(key);
                SubmittableObject submittableObject = gson.fromJson(cachedEntity, SubmittableObject.class);
                SmaresPartnerApi smaresPartnerApi = SmaresPartnerApi.with(getContext()).account(account);
                String orderId = submittableObject.getOrderId();
                // Orders without an id are new, the others are updates
                if (TextUtils.isEmpty(orderId)) smaresPartnerApi.addOrder(submittableObject);
                else smaresPartnerApi.updateOrder(orderId, submittableObject);
                // The document is deleted only after the API call returns. When a call throws, the
                // loop is left: that row and any later rows stay queued for the next run, while
                // rows already sent have been removed.
                elem.getDocument().delete();
            }
        } catch (IOException | CouchbaseLiteException e) {
            // Couchbase Lite failures are counted as I/O errors, the same as network failures.
            incrementIoErrors(syncResult);
            ExceptionUtilities.reportException(e);
        }
    }

    /**
     * Call this to force a sync of the pending orders
     */
    public static void requestOrdersSync(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.__account_type));
        String authority = context.getString(R.string.__content_authority_orders);
        ContentResolver.requestSync(accounts[0], authority, Bundle.EMPTY);
    }

    private void incrementIoErrors(SyncResult syncResult) {
        syncResult.stats.numIoExceptions++;
    }
}
