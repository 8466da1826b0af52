// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (not served, and there
// is no Firebase here).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Subclasses override onTokenRefresh, which is called when the token changes.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
