/*
 * Replaces the locally stored places and sections with the ones fetched from the webservice for
 * the app's account. The sync framework calls onPerformSync, which stops with an I/O error when
 * offline and otherwise runs syncPlaces and then syncSections. Each of these fetches first and
 * then deletes and saves through its own repository. The static helpers find the app's account and
 * ask ContentResolver for a single run, or for automatic sync with an immediate run and a
 * four-hour period.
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
import com.evrorex.smarespartner.databaseHelper.PlaceRepository;
import com.evrorex.smarespartner.databaseHelper.SectionRepository;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.PlaceCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Section;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlacesSyncAdapter extends AbstractThreadedSyncAdapter {
    public PlacesSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Replaces the local places and sections with the ones fetched from the webservice
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // An I/O error makes the run a soft error, which the sync framework treats as retryable.
        if (!ConnectionUtilities.isNetworkConnected(getContext())) {
            incrementIoErrors(syncResult);
            return;
        }

        // Both syncs run even if the first fails; a database error of either marks the run.
        syncPlaces(account, syncResult);
        syncSections(account, syncResult);
    }

    /**
     * Call this to force a sync on all places
     */
    public static void requestPlacesSync(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.__account_type));
        String authority = context.getString(R.string.__content_authority_places);
        // The sync is requested for the first account of the app's type, with no extras.
        ContentResolver.requestSync(accounts[0], authority, Bundle.EMPTY);
    }

    /**
     * Call this to change the sync's schedule
     */
    public static void enablePeriodicPlacesSync(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.__account_type));
        String authority = context.getString(R.string.__content_authority_places);
        ContentResolver.setSyncAutomatically(accounts[0], authority, true);
        // This helper also asks for a run right away, so places arrive without waiting for the
        // first period.
        ContentResolver.requestSync(accounts[0], authority, Bundle.EMPTY);
        // Four hours gives 14400 seconds, the unit addPeriodicSync takes.
        long syncInterval = TimeUnit.HOURS.toSeconds(4);
        ContentResolver.addPeriodicSync(accounts[0], authority, Bundle.EMPTY, syncInterval);
    }

    private void incrementIoErrors(SyncResult syncResult) {
        syncResult.stats.numIoExceptions++;
    }

    private void syncPlaces(Account account, SyncResult syncResult) {
        // The repository is closed by try-with-resources, even when the fetch throws.
        try (PlaceRepository placeRepository = PlaceRepository.create(getContext())) {
            // Fetch the places from the Webservice
            SearchCriteria searchCriteria = new SearchCriteria(Integer.MAX_VALUE);
            SmaresPartnerApi smaresPartnerApi = SmaresPartnerApi.with(getContext());
            PlaceCollection placeCollection = smaresPartnerApi.account(account).getPlaces(searchCriteria);
            // Plain assignment is enough here because syncPlaces runs first in onPerformSync. If
            // deleteAll fails, saveAll is skipped and the flag is true. An IOException from the
            // fetch comes before the delete, so it leaves the stored places as they were.
            syncResult.databaseError = !(placeRepository.deleteAll() && placeRepository.saveAll(placeCollection.getPlaces()));
        } catch (IOException e) {
            incrementIoErrors(syncResult);
            ExceptionUtilities.reportException(e);
        }
    }

    private void syncSections(Account account, SyncResult syncResult) {
        try (SectionRepository sectionRepository = SectionRepository.create(getContext())) {
            // Fetch the sections from the Webservice
            SmaresPartnerApi smaresPartnerApi = SmaresPartnerApi.with(getContext());
            List<Section> sections = smaresPartnerApi.account(account).getSections();
            // Same delete-then-save rule as for places; an error of syncPlaces stays marked.
            syncResult.databaseError |= !(sectionRepository.deleteAll() && sectionRepository.saveAll(sections));
        } catch (IOException e) {
            // An I/O error here still leaves any databaseError set by syncPlaces. Example: places
            // save fails (true), then sections fetch throws, so databaseError stays true and
            // numIoExceptions rises by one.
            incrementIoErrors(syncResult);
            ExceptionUtilities.reportException(e);
        }
    }
}
