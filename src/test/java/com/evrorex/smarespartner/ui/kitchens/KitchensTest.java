/*
 * Drives the kitchens flow end to end under Robolectric. openKitchen signs in, selects the
 * Kitchens tab on the main screen and taps a kitchen. It then builds the details activity from the
 * intent the main screen started, and waits until the list holds three cards and a new MQTT
 * subscription is logged. The tests act on the screen and then poll Host.server, or the
 * MqttUtilities log, through Host.await until the change shows, because replies arrive off the
 * main thread. Helpers find views by adapter position or by shown text, and line reads one item of
 * an order as the server holds it.
 */
package com.evrorex.smarespartner.ui.kitchens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.kitchens.kitchenDetails.KitchenDetailsActivity;
import com.evrorex.smarespartner.ui.more.MainActivity;
import com.evrorex.smarespartner.ui.views.Badge;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Kitchen;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import standin.Host;

/** Kitchens list → kitchen details, items marked ready, order status, live new orders. */
@RunWith(RobolectricTestRunner.class)
public class KitchensTest {

    @Test
    public void markingAnItemReadyOrNotReachesTheServer() {
        KitchenDetailsActivity details = openKitchen("Main kitchen");
        assertEquals("Store › Main kitchen", details.getSupportActionBar().getTitle().toString());
        // The main kitchen's share of the new and in-progress orders, newest first.
        assertEquals("Table 2", text(card(details, 0), R.id.txtPlaceName));
        assertEquals("Table 1", text(card(details, 2), R.id.txtPlaceName));

        // The row view is kept so the later wait can tell a rebuilt row from this one by identity.
        View pasta = row(details, "Pasta");
        pasta.performClick();
        // Status "1" on o-4's pasta line shows the click reached the server; a second click must
        // bring it back to "0".
        Host.await(() -> "1".equals(line("o-4", "i-pasta").get("status").getAsString()), 10000);
        // The server's change comes back over MQTT and rebuilds the card's rows.
        Host.await(() -> row(details, "Pasta") != pasta, 20000);
        // The row is looked up again because the rebuilt card no longer holds the earlier view.
        row(details, "Pasta").performClick();
        Host.await(() -> "0".equals(line("o-4", "i-pasta").get("status").getAsString()), 10000);
    }

    @Test
    public void theDetailsSheetChangesAnOrdersStatus() {
        KitchenDetailsActivity details = openKitchen("Main kitchen");
        // The tap creates the details sheet after the click returns, so the wait covers both the
        // field being set and its view existing before its button is used.
        card(details, 0).performClick();
        Host.await(() -> details.detailsSheet != null && details.detailsSheet.getView() != null, 5000);

        Host.click(details.detailsSheet.getView().findViewById(R.id.btn_start));
        // Start moves order o-4 to status "1" on the server.
        Host.await(() -> "1".equals(Host.server.getOrder("o-4").get("status").getAsString()), 10000);
    }

    /**
     * The small screen keeps few cards on screen, so scrolling to position 2 moves the first card
     * out of view; the wait checks that the first child is no longer adapter position 0.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void aNewOrderArrivesOverMqttWithTheBadge() {
        KitchenDetailsActivity details = openKitchen("Main kitchen");
        RecyclerView list = details.findViewById(R.id.recyclerView);
        list.scrollToPosition(2);
        Host.await(() -> list.getChildAdapterPosition(list.getChildAt(0)) > 0, 5000);

        // The order is added on the server as u-captain while the manager is signed in; it must
        // arrive over MQTT and raise the count from 3 to 4.
        Host.server.addOrder("{LocationId: 'p-4', Items: [{ItemId: 'i-cake', Count: 1}]}", "u-captain");
        Host.await(() -> list.getAdapter().getItemCount() == 4, 15000);
        Badge badge = details.findViewById(R.id.badge);
        assertEquals("1 new order", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        Host.click(badge);
        // isShown is false once the badge or any parent is hidden.
        Host.await(() -> !badge.isShown(), 5000);
    }

    @Test
    public void aKitchenLeftBeforeMqttConnectsLetsTheConnectionGo() {
        Host.signIn("manager@company.example", "manager1");
        // Only kitchenId and name are set, which is enough to start the details screen without
        // going through the main screen.
        Kitchen kitchen = new Gson().fromJson("{kitchenId: 'k-main', name: 'Main kitchen'}", Kitchen.class);
        Intent intent = new Intent(App.instance, KitchenDetailsActivity.class).putExtra("__kitchen", kitchen);
        // Stopped before the main looper lets Paho's service bind, so the connection is still being made.
        Robolectric.buildActivity(KitchenDetailsActivity.class, intent).create().start().stop();

        // The test ends once MqttUtilities logs DISCONNECTED, showing the half-made connection was
        // given up when the screen stopped.
        Host.await(() -> logged("DISCONNECTED"), 20000);
    }

    /** Signs in, opens the Kitchens section, taps the kitchen and waits for the kitchen's MQTT subscription. */
    static KitchenDetailsActivity openKitchen(String name) {
        // Bound first because the details screen subscribes to MQTT, and the end of this method
        // waits for that subscription.
        Host.bindMqttService(App.instance);
        Host.signIn("manager@company.example", "manager1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tabs are matched by title, so the helper does not depend on the order of the sections.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if ("Kitchens".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        // Idling the main looper lets the tab switch and its fragment run before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView kitchens = main.findViewById(R.id.recyclerView);
        // Two kitchens must be shown before the name is searched; the click goes to the name's
        // parent view.
        Host.await(() -> kitchens.getChildCount() == 2, 10000);
        ((View) find(kitchens, name).getParent()).performClick();

        // Under Robolectric the main screen only records the intent it started, so the details
        // activity is built by hand from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KitchenDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The count is taken before the activity is built, so the later wait needs a new
        // SUBSCRIBED entry and not one left by the main screen or an earlier step.
        int subscribed = subscribed();
        KitchenDetailsActivity details = Robolectric.buildActivity(KitchenDetailsActivity.class, intent).setup().get();
        RecyclerView orders = details.findViewById(R.id.recyclerView);
        // Three orders and at least one laid-out card must exist before the helpers look up views.
        Host.await(() -> orders.getAdapter().getItemCount() == 3 && orders.getChildCount() > 0, 10000);
        Host.await(() -> subscribed() > subscribed, 20000);
        return details;
    }

    /** How many MQTT subscriptions have been made. */
    private static int subscribed() {
        // The log only grows, so callers compare counts rather than test whether the entry is
        // present.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MqttUtilities"))
            if ("SUBSCRIBED".equals(item.msg)) count++;
        return count;
    }

    /**
     * True once any MqttUtilities entry equals the message exactly.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MqttUtilities"))
            if (message.equals(item.msg)) return true;
        return false;
    }

    private static View card(KitchenDetailsActivity details, int position) {
        RecyclerView orders = details.findViewById(R.id.recyclerView);
        // Scrolls first because findViewHolderForAdapterPosition returns null for positions that
        // are not laid out; the wait lets layout catch up.
        orders.scrollToPosition(position);
        Host.await(() -> orders.findViewHolderForAdapterPosition(position) != null, 5000);
        return orders.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item row (quantity, name, ready mark) holding the item's name. */
    private static View row(KitchenDetailsActivity details, String item) {
        // Two getParent steps lead from the name's TextView up to the whole row, which is what
        // gets clicked and compared by identity.
        return (View) find(details.findViewById(R.id.recyclerView), item).getParent().getParent();
    }

    private static TextView find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails with the searched text as the message when nothing matches; with several matches,
        // the first in traversal order is used.
        assertTrue(text, !found.isEmpty());
        return (TextView) found.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The order is read fresh from the server on each call, so awaits see updates; an unknown
     * itemId fails the test with that id.
     */
    private static JsonObject line(String orderId, String itemId) {
        for (JsonElement line : Host.server.getOrder(orderId).getAsJsonArray("items"))
            if (itemId.equals(line.getAsJsonObject().get("itemId").getAsString())) return line.getAsJsonObject();
        throw new AssertionError(itemId);
    }
}
