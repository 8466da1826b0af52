/*
 * Tests the sessions grid of SessionsFragment inside MainActivity, signed in as the captain.
 * openGrid goes through openSection, selects the "Sessions" tab and waits for four place rows. The
 * row, text, fragment and started helpers then read rows, the fragment and launched intents. The
 * tests cover rendered totals, pull-to-refresh, live updates over MQTT, refusing or confirming a
 * close, re-fetching one place's row through onActivityResult, the print menu and navigation.
 * awaitSubscribed must pass before a server change is made that the screen should see live.
 * openSection and awaitSubscribed are public static so SessionDetailsActivityTest can reuse them.
 */
package com.evrorex.smarespartner.ui.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.captain.order.OrderActivity;
import com.evrorex.smarespartner.ui.more.MainActivity;
import com.evrorex.smarespartner.ui.more.PreviewActivity;
import com.evrorex.smarespartner.ui.sessions.sessionDetails.SessionDetailsActivity;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

/** The sessions grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SessionsFragmentTest {

    @Test
    public void listsThePlacesWithTheirSessionsAndRefreshesFromPageOne() {
        RecyclerView grid = openGrid();
        View row = row(grid, "Table 1");
        assertEquals("1 new order", text(row, R.id.txtOrderCount));
        assertEquals("27.50 $", text(row, R.id.txtTotal));
        // Compare Terrace 1, whose close button becomes visible once an order opens its session.
        assertEquals(View.GONE, row(grid, "Table 3").findViewById(R.id.btnCloseSession).getVisibility());

        SwipeRefreshLayout swipe = ((View) grid.getParent()).findViewById(R.id.swipeRefresh);
        ((SessionsFragment) ((MainActivity) grid.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.container)).onRefresh();
        // onRefresh empties the adapter and starts the spinner at once, before page one returns.
        // Page one then brings back all four rows.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(swipe.isRefreshing());
        Host.await(() -> grid.getChildCount() == 4, 20000);
    }

    @Test
    public void aSessionOpenedElsewhereShowsLive() {
        RecyclerView grid = openGrid();
        // An order added before the subscription is confirmed would be published while nobody
        // listens, and the row would never update.
        awaitSubscribed();
        // An order from another user at p-4 opens a session outside this device.
        Host.server.addOrder("{LocationId: 'p-4', Items: [{ItemId: 'i-cake', Count: 1}]}", "u-guest");
        Host.await(() -> "1 new order".equals(text(row(grid, "Terrace 1"), R.id.txtOrderCount)), 20000);
        assertEquals(View.VISIBLE, row(grid, "Terrace 1").findViewById(R.id.btnCloseSession).getVisibility());
    }

    @Test
    public void closingIsRefusedWithNewOrdersAndOtherwiseConfirmed() {
        RecyclerView grid = openGrid();
        row(grid, "Table 2").findViewById(R.id.btnCloseSession).performClick();
        // Table 2 still has its new order o-4, so the close is refused with a toast and no dialog.
        assertEquals(App.instance.getString(R.string.msg_close_session_failed), ShadowToast.getTextOfLatestToast());

        // Once its order is taken, the row refreshes live and the session can close.
        awaitSubscribed();
        // Taking o-4 leaves zero new orders. The empty SmaresCallback ignores the reply.
        SmaresPartnerApi.with().updateOrderStatus("o-4", OrderStatus.IN_PROGRESS, new SmaresCallback<>());
        Host.await(() -> "0 new orders".equals(text(row(grid, "Table 2"), R.id.txtOrderCount)), 20000);
        Host.click(row(grid, "Table 2").findViewById(R.id.btnCloseSession));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Still open while the dialog is up, so closing waits for the positive button.
        assertFalse(Host.server.getSession("s-42").has("closedAt"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> Host.server.getSession("s-42").has("closedAt"), 20000);
        // After the server closes the session, the row hides its close button again.
        Host.await(() -> row(grid, "Table 2").findViewById(R.id.btnCloseSession).getVisibility() == View.GONE, 5000);
    }

    @Test
    public void aCloseClearsTheRowOfItsPlaceAfterTheRowWasFetchedAnew() {
        RecyclerView grid = openGrid();
        SessionsFragment fragment = fragment(grid);
        // A result carrying "__result_place_id" makes the fragment fetch only that place's row
        // again.
        Intent result = new Intent().putExtra("__result_place_id", "p-2");
        SmaresPartnerApi.with().updateOrderStatus("o-4", OrderStatus.IN_PROGRESS, new SmaresCallback<>());
        fragment.onActivityResult(101, Activity.RESULT_OK, result);
        Host.await(() -> "0 new orders".equals(text(row(grid, "Table 2"), R.id.txtOrderCount)), 20000);

        // The row is fetched anew, as after an order screen, just before the close is confirmed.
        Host.click(row(grid, "Table 2").findViewById(R.id.btnCloseSession));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Replaces the row's data between showing the dialog and confirming it. The close must
        // still reach session s-42 and clear the new row.
        fragment.onActivityResult(101, Activity.RESULT_OK, result);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> Host.server.getSession("s-42").has("closedAt"), 20000);
        Host.await(() -> row(grid, "Table 2").findViewById(R.id.btnCloseSession).getVisibility() == View.GONE, 5000);
    }

    @Test
    public void aRowFetchedDuringARefreshLetsNoSecondPageLoadStart() throws InterruptedException {
        RecyclerView grid = openGrid();
        SessionsFragment fragment = fragment(grid);
        fragment.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("__result_place_id", "p-1"));
        // Polls up to 1000 times at 20 ms each, about 20 s, until the fetched row's callback is
        // queued on the main looper.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);

        // The refresh's page waits at the server while the fetched row comes in and the grid asks for more.
        synchronized (Host.server) {
            fragment.onRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            fragment.onLoadMore();
        }
        // A one-element array, so the anonymous callback can set a flag that the lambda below can
        // read.
        boolean[] done = {false};
        // A later request through the same API. The test waits for its finish before counting
        // items.
        SmaresPartnerApi.with().getSession("p-1", true, new SmaresCallback<Session>() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        Host.await(() -> done[0], 20000);
        // Four items means the fetched row did not start a second page that appends duplicates.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void printsTheBillTheReceiptAndTheSummary() {
        RecyclerView grid = openGrid();
        // Calls the row holder's menu handler directly with a RoboMenuItem, so no popup menu is
        // needed.
        SessionViewHolder holder = (SessionViewHolder) grid.getChildViewHolder(row(grid, "Table 1"));

        holder.onMenuItemClick(new RoboMenuItem(R.id.menuPrintBill));
        // The bill counts as printed once the server recorded one print and one image was rendered
        // locally. The local image is 512 pixels wide.
        Host.await(() -> Host.server.getPrintCount("s-41") == 1 && Host.printer.getImages().size() == 1, 20000);
        assertEquals(512, Host.printer.getImages().get(0).getWidth());

        holder.onMenuItemClick(new RoboMenuItem(R.id.menuPrintReceipt));
        Host.await(() -> Host.server.getPrintRequests().contains("s-41"), 20000);

        holder.onMenuItemClick(new RoboMenuItem(R.id.menuPrintSummary));
        // started returns null until an activity is launched, so the preview launch is polled.
        Host.await(() -> started(grid, PreviewActivity.class) != null, 20000);
    }

    @Test
    public void opensTheOrderScreenAndTheSessionDetails() {
        RecyclerView grid = openGrid();
        row(grid, "Table 1").findViewById(R.id.placeClickArea).performClick();
        // started consumes the launched intent, so the next started call sees only later launches.
        assertEquals("p-1", started(grid, OrderActivity.class).getStringExtra("__place_id"));

        Host.click(row(grid, "Table 1").findViewById(R.id.orderClickArea));
        Session session = started(grid, SessionDetailsActivity.class).getParcelableExtra("__session");
        assertEquals("s-41", session.getSessionId());
    }

    /** Signs in as the captain, opens the main screen and selects the section by its title. */
    public static MainActivity openSection(String title) {
        Host.signIn("captain@company.example", "captain1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops earlier log lines, so awaitSubscribed sees only a SUBSCRIBED entry from this
        // screen.
        ShadowLog.clear();
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits until the broker confirmed the section's topics, so that no change is published before. */
    public static void awaitSubscribed() {
        Host.await(() -> {
            // Reads the lines logged under the "MqttUtilities" tag, waiting for the one whose
            // message is "SUBSCRIBED".
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MqttUtilities"))
                if ("SUBSCRIBED".equals(item.msg)) return true;
            return false;
        }, 20000);
    }

    private static RecyclerView openGrid() {
        RecyclerView grid = openSection("Sessions").findViewById(R.id.recycler_view);
        // All four places must be attached before a test reads rows.
        Host.await(() -> grid.getChildCount() == 4, 20000);
        return grid;
    }

    private static SessionsFragment fragment(RecyclerView grid) {
        // The selected section's fragment sits in the container, so the cast holds only after the
        // Sessions tab is selected.
        return (SessionsFragment) ((MainActivity) grid.getContext()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The row showing the place's name. */
    private static View row(RecyclerView grid, String place) {
        // Only attached children are searched. A missing place throws an AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (place.equals(text(row, R.id.txtPlaceName))) return row;
        }
        throw new AssertionError("no row for " + place);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next activity the main screen started, if it is of that class. */
    private static Intent started(RecyclerView grid, Class<?> activity) {
        // Takes the intent off the launch queue. Launching a different activity fails the assert
        // instead of returning null.
        Intent intent = shadowOf((MainActivity) grid.getContext()).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
