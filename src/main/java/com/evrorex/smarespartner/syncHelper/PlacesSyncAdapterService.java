package com.evrorex.smarespartner.syncHelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlacesSyncAdapterService extends Service {
    // Storage for an instance of the sync adapter
    private PlacesSyncAdapter syncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object syncLock = new Object();

    /**
     * Hands the sync framework the binder of the adapter created in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*
         * Create the sync adapter only if it's not created yet.
         */
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new PlacesSyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
