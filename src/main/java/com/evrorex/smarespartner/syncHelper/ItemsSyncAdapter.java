/*
 * Replaces the locally stored categories with the ones fetched from the webservice for the app's
 * account. The sync framework calls onPerformSync, which stops with an I/O error when offline and
 * otherwise runs syncItems. The static helpers look up the app's account and ask ContentResolver
 * to run this sync once or every four hours. Failures are written into the SyncResult passed in
 * rather than thrown.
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

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.CategoryRepository;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemCollection;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ItemsSyncAdapter extends AbstractThreadedSyncAdapter {
    public ItemsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Replaces the local categories with the ones fetched from the webservice
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // A nonzero numIoExceptions makes the run a soft error, which the sync framework treats as
        // retryable.
        if (!ConnectionUtilities.isNetworkConnected(getContext())) {
            incrementIoErrors(syncResult);
            return;
        }

        syncItems(account, syncResult);
    }

    /**
     * Call this to force a sync on all items
     */
    public static void requestItemsSync(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.__account_type));
        String authority = context.getString(R.string.__content_authority_items);
        // Uses the first account of the app's type; the empty Bundle passes no extras to
        // onPerformSync.
        ContentResolver.requestSync(accounts[0], authority, Bundle.EMPTY);
    }

    /**
     * Call this to change the sync's schedule
     */
    public static void enablePeriodicItemsSync(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.__account_type));
        String authority = context.getString(R.string.__content_authority_items);
        ContentResolver.setSyncAutomatically(accounts[0], authority, true);
        // Four hours gives 14400 seconds, since addPeriodicSync takes its interval in seconds.
        long syncInterval = TimeUnit.HOURS.toSeconds(4);
        ContentResolver.addPeriodicSync(accounts[0], authority, Bundle.EMPTY, syncInterval);
    }

    private void incrementIoErrors(SyncResult syncResult) {
        syncResult.stats.numIoExceptions++;
    }

    private void syncItems(Account account, SyncResult syncResult) {
        // The try-with-resources block closes the repository on both the normal and the exception
        // path.
        try (CategoryRepository categoryRepository = CategoryRepository.create(getContext())) {
            // Fetch the items from the Webservice
            SmaresPartnerApi smaresPartnerApi = SmaresPartnerApi.with(getContext());
            ItemCollection itemCollection = smaresPartnerApi.account(account).getItems();
            // The fetch runs before anything is deleted, so an IOException from getItems leaves
            // the stored categories untouched. If deleteAll returns false, saveAll is skipped and
            // databaseError becomes true. If deleteAll succeeds but saveAll returns false,
            // databaseError is also true.
            syncResult.databaseError = !(categoryRepository.deleteAll() && categoryRepository.saveAll(itemCollection.getCategories()));
        } catch (IOException e) {
            ExceptionUtilities.reportException(e);
            incrementIoErrors(syncResult);
        }
    }
}
