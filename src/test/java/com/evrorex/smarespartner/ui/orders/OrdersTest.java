/*
 * Exercises the Orders section of the main screen against Host.server and the MQTT broker. setUp
 * signs in and binds the MQTT service. openOrders builds the main screen with an optional intent,
 * selects the Orders tab by title and waits for three cards. tearDown takes the activity through
 * pause, stop and destroy. The tests click cards and the details sheet, poll the server's copy of
 * an order until the change lands, and idle the main looper so the list redraws. sheet finds the
 * details sheet by tag inside the Orders fragment.
 */
package com.evrorex.smarespartner.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.MainActivity;
import com.evrorex.smarespartner.ui.orderDetails.OrderDetailsSheet;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.Host;

/** The Orders section of the main screen and its details sheet, against the server stand-in and the broker. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Kept so tearDown can end the activity's life cycle; it stays null when a test never opened
     * the screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.signIn("captain@company.example", "captain1");
        // The section subscribes to its MQTT topic when it starts.
        Host.bindMqttService(App.instance);
    }

    /** Stopping the section leaves its topic: the MQTT client outlives the test's application. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Opens the main screen, selects Orders by its title and waits for the first page (3 active orders). */
    private void openOrders(Intent intent) {
        // A null intent makes Robolectric start the activity with its default launch intent.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (activity.getString(R.string.title_orders).equals(String.valueOf(tabs.getTabAt(i).getText())))
                tabs.getTabAt(i).select();
        list = activity.findViewById(R.id.fragment_orders_recycler_view);
        // More than one child means at least two cards are laid out, which card needs for
        // positions 0 and 1.
        Host.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1, 20000);
    }

    /** Newest first: o-4 (Table 2, a service), o-3 (Table 1), o-2 (Table 1); o-1 is done. */
    private View card(int position) {
        // The view holder is null for positions not laid out, so this throws there; the tests use
        // only laid-out positions.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String status(String orderId) {
        // The status comes back as a string, for example "1" after start and "4" after cancel.
        return Host.server.getOrder(orderId).get("status").getAsString();
    }

    private OrderDetailsSheet sheet() {
        // The sheet is a child fragment of the Orders fragment under the tag "details"; sheet
        // returns null while it is not open.
        OrdersFragment fragment = (OrdersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return (OrderDetailsSheet) fragment.getChildFragmentManager().findFragmentByTag("details");
    }

    @Test
    public void listShowsTheServersActiveOrders() {
        openOrders(null);
        assertEquals("Table 2", text(card(0), R.id.txtPlace));
        assertEquals("NEW", text(card(0), R.id.txtStatus));
        // The service text is compared with the server's operationName rather than a fixed string.
        assertEquals(Host.server.getOrder("o-4").get("operationName").getAsString(), text(card(0), R.id.txtService));
        // o-3 has one sold item, shown as "1 article".
        assertEquals("1 article", text(card(1), R.id.txtService));
    }

    @Test
    public void startAndCancelReachTheServerAndTheList() {
        openOrders(null);
        Host.click(card(0).findViewById(R.id.btnStart));
        Host.await(() -> "1".equals(status("o-4")), 20000);
        // The card shows the new status once the cover's loader has run (2 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("IN PROGRESS", text(card(0), R.id.txtStatus));
        // After start, the same button reads the complete label.
        assertEquals(activity.getString(R.string.complete), text(card(0), R.id.btnStart));

        Host.click(card(0).findViewById(R.id.btnCancel));
        Host.await(() -> "4".equals(status("o-4")), 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A cancelled order leaves the active list, so 3 cards become 2.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void detailsSheetShowsTheOrderAndSendsAComment() {
        openOrders(null);
        Host.click(card(1).findViewById(R.id.root));
        // Idling runs the sheet's creation so that getView is not null.
        shadowOf(Looper.getMainLooper()).idle();
        View details = sheet().getView();
        // o-3: one sold item and the history record of its creation.
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.list_items)).getChildCount());
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.list_history)).getChildCount());

        Host.click(details.findViewById(R.id.btn_comment));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until the comment box has text.
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("No nuts, please");
        assertTrue(ok.isEnabled());
        Host.click(ok);
        // The comment becomes o-3's second history record, after its creation record.
        Host.await(() -> Host.server.getOrder("o-3").getAsJsonArray("History").size() == 2, 20000);
        JsonArray history = Host.server.getOrder("o-3").getAsJsonArray("History");
        assertEquals("No nuts, please", history.get(1).getAsJsonObject().get("notes").getAsString());
    }

    @Test
    public void theCommentButtonOnlyOpensTheCommentDialog() {
        // With this setting a status change closes the sheet; a comment is no status change.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putBoolean("__close_drawer_after_updating", true).commit();
        // The setting is written before the screen opens, so the sheet sees it.
        openOrders(null);
        Host.click(card(1).findViewById(R.id.root));
        shadowOf(Looper.getMainLooper()).idle();
        Host.click(sheet().getView().findViewById(R.id.btn_comment));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sheet is still attached after the comment dialog opened.
        assertNotNull(sheet());
    }

    @Test
    public void cardsShowWhileNoOrganizationIsStored() {
        // With the stored organization removed, cards must still bind.
        AppPreference.getInstance().setOrganization(null);
        openOrders(null);
        assertEquals("Table 2", text(card(0), R.id.txtPlace));
    }

    @Test
    public void newOrderOnTheServerArrivesOverMqttWithTheBadge() {
        openOrders(null);
        // Waits for the section's subscription so the new order is not sent before the app
        // listens.
        Host.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MqttUtilities"))
                if ("SUBSCRIBED".equals(item.msg)) return true;
            return false;
        }, 20000);
        // Scrolled away from the top, a new order raises the badge.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Added at place p-4, which the last assertion shows as Terrace 1.
        Host.server.addOrder("{\"LocationId\":\"p-4\",\"Items\":[{\"ItemId\":\"i-cola\",\"Count\":2}]}", "u-manager");
        Host.await(() -> list.getAdapter().getItemCount() == 4, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView badge = activity.findViewById(R.id.fragment_orders_badge);
        assertEquals("1 new order", badge.getText().toString());

        // Clicking the badge brings the list back to the top, where the new order is first.
        Host.click(badge);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Terrace 1", text(card(0), R.id.txtPlace));
    }

    @Test
    public void newRequestIntentOpensTheNamedOrder() {
        // The NEW_REQUEST action with an orderId extra opens that order's sheet; o-2 has two
        // items.
        openOrders(new Intent("smarespartner.action.NEW_REQUEST").putExtra("orderId", "o-2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Table 1", ((TextView) sheet().getView().findViewById(R.id.row_place).findViewById(R.id.txtText)).getText().toString());
        assertEquals(2, ((LinearLayout) sheet().getView().findViewById(R.id.list_items)).getChildCount());
    }
}
