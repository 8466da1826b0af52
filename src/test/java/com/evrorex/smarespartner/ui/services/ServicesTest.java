/*
 * Tests the Services tab of MainActivity while signed in as the manager. openServices binds the
 * MQTT service, signs in, selects the tab, waits for three service cards and checks that "Valet
 * parking" starts off. It also sets the main and grid fields, which the tests then read, so it
 * must run first in every test. A switch click sends a request. Success is checked on
 * Host.server's service state. When offline, or when the request fails, the switch must return to
 * its previous state and the server must stay unchanged.
 */
package com.evrorex.smarespartner.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.Host;

/** The Services section switches each service on and off on the server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Set by openServices; used to find the snackbar text.
     */
    private MainActivity main;
    private RecyclerView grid;

    @Test
    public void switchedServicesAreSwitchedOnTheServer() {
        openServices();

        switchOf(grid, "Call waiter").performClick();
        // The server state changes only once the asynchronous request lands, so it is polled.
        // "Call waiter" starts on, so one click turns it off.
        Host.await(() -> !Host.server.isServiceAvailable("svc-waiter"), 10000);
        switchOf(grid, "Valet parking").performClick();
        Host.await(() -> Host.server.isServiceAvailable("svc-valet"), 10000);
        // The untouched bill service stays available, so only the clicked switches changed.
        assertTrue(Host.server.isServiceAvailable("svc-bill"));
    }

    @Test
    public void offlineTheSwitchFlipsBackWithTheOfflineMessage() {
        openServices();
        ConnectivityManager connectivity = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Switch waiter = switchOf(grid, "Call waiter");
        waiter.performClick();
        // Runs the main-thread work posted by the click, which includes the flip back and the
        // snackbar.
        shadowOf(Looper.getMainLooper()).idle();
        // The waiter switch was on before the click, so still being checked means it flipped back.
        assertTrue(waiter.isChecked());
        assertTrue(Host.server.isServiceAvailable("svc-waiter"));
        TextView message = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.msg_offline), message.getText().toString());
    }

    @Test
    public void aSwitchWhoseRequestFailsFlipsBack() {
        openServices();
        // The server cannot be reached.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("__custom_url", "http://127.0.0.1:1/").commit();

        switchOf(grid, "Call waiter").performClick();
        // Looks the switch up again on each poll, because the failure arrives only after the
        // connection attempt ends.
        Host.await(() -> switchOf(grid, "Call waiter").isChecked(), 10000);
        assertTrue(Host.server.isServiceAvailable("svc-waiter"));
    }

    /** Signs in as the manager and selects Services on the main screen (whose first section subscribes to MQTT). */
    private void openServices() {
        // Done before MainActivity is built, so the service is bound when the activity's first
        // section starts.
        Host.bindMqttService(App.instance);
        Host.signIn("manager@company.example", "manager1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selects every tab whose text matches. If none matches, nothing is selected and the grid
        // wait below times out.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if ("Services".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        // Lets the tab change and its fragment transaction run before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        grid = main.findViewById(R.id.recyclerView);
        Host.await(() -> grid.getChildCount() == 3, 10000);
        // A known start state: the first test expects one click to turn valet parking on.
        assertFalse(switchOf(grid, "Valet parking").isChecked());
    }

    private static Switch switchOf(RecyclerView grid, String service) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The
        // first match's parent holds the card's switch. No match makes get(0) throw.
        grid.findViewsWithText(found, service, View.FIND_VIEWS_WITH_TEXT);
        return ((View) found.get(0).getParent()).findViewById(R.id.switchActive);
    }
}
