/*
 * Tells whether the device has a connected network and passes connectivity broadcasts on to
 * listeners. One shared instance owns the listener list and a broadcast receiver. The receiver is
 * registered on the application context when the first listener is added and unregistered when the
 * last one is removed, so add and remove calls must be paired. On each broadcast the connection
 * state is read again and every listener is told the current state.
 */
package com.evrorex.smarespartner.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the device is online and notifies the registered listeners when that changes.
 * The connectivity receiver is registered while at least one listener is.
 */
public class ConnectionUtilities {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static ConnectionUtilities instance;
    private final List<ConnectionListener> listeners = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read from ConnectivityManager at delivery time, not from the intent's
            // extras.
            boolean connected = isNetworkConnected(context);
            // Iterates over a copy, so a listener may add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            for (ConnectionListener listener : new ArrayList<>(listeners)) {
                listener.onConnectionChanged(connected);
            }
        }
    };

    public static ConnectionUtilities getInstance() {
        if (instance == null) {
            instance = new ConnectionUtilities();
        }
        return instance;
    }

    public static boolean isInternetConnected() {
        return isNetworkConnected(App.instance);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addListener(ConnectionListener listener) {
        // Checked before the add, so the receiver is registered only on the change from zero
        // listeners to one.
        if (listeners.isEmpty()) {
            App.instance.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // A listener already in the list is not added twice, so one removeListener call always
        // takes it out.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        // Unregisters only when this call really removed a listener and left none, so removing an
        // unknown listener never unregisters a receiver that is not registered.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            App.instance.unregisterReceiver(receiver);
        }
    }

    /**
     * Shows the offline message on the given view while offline. A null view shows nothing.
     */
    public void showOfflineSnackbar(View view) {
        if (view == null || isInternetConnected())
            return;
        Snackbar.make(view, R.string.msg_offline, Snackbar.LENGTH_LONG).show();
    }
}
