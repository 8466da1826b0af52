/*
 * Bound service that creates one SmaresAuthenticator in onCreate and returns its binder to every
 * client that binds.
 */
package com.evrorex.smarespartner.syncHelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SmaresAuthenticatorService extends Service {
    private SmaresAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new SmaresAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
