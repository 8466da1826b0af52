/*
 * Whenever Firebase reports a refreshed instance ID token, stores the new token in app preferences
 * through setGcmId.
 */
package com.evrorex.smarespartner.infrastructure;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evrorex.smarespartner.utilities.AppPreference;

public class FirebaseTokenService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        AppPreference.of(this).setGcmId(token);
    }
}
