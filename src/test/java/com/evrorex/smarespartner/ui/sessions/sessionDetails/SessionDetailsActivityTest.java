/*
 * Tests SessionDetailsActivity against the session of one place. controller signs in as the
 * captain, fetches the session by place id, passes it as "__session", sets the activity up and
 * waits until an order row is attached; open returns just the activity. Fee and charge dialogs
 * live in the child fragment manager of overviewFragment under string tags, and the dialog helper
 * waits until the fragment exists and its dialog is showing. The tests check the amounts, the
 * discount and delivery fees, split payments, dialog input kept across recreation, printing,
 * navigation results and live orders.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.captain.order.OrderActivity;
import com.evrorex.smarespartner.ui.more.PreviewActivity;
import com.evrorex.smarespartner.ui.returnItem.ReturnItemsActivity;
import com.evrorex.smarespartner.ui.sessions.SessionsFragmentTest;
import com.evrorex.smarespartner.ui.views.SwipeNumberPicker;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.Host;

/** The details of a session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SessionDetailsActivityTest {

    @Test
    public void showsTheOrdersAndTheAmounts() throws IOException {
        SessionDetailsActivity details = open("p-1");
        assertEquals(2, orders(details).getAdapter().getItemCount());
        assertEquals("#041", text(details, R.id.txtSessionNo));
        assertEquals("27.50", text(details, R.id.txtSubtotal));
        assertEquals("0.00", text(details, R.id.txtDiscount));
        assertEquals("VAT (5%)", text(details, R.id.lblVAT));
        // VAT is 5% of the 27.50 subtotal, 1.375, shown rounded to 1.38. The total stays 27.50, so
        // VAT is included, not added.
        assertEquals("1.38", text(details, R.id.txtVAT));
        assertEquals("27.50 $", text(details, R.id.txtTotal));
        // With nothing returned, the returned-amount row is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.rowReturned).getVisibility());
    }

    @Test
    public void aDiscountAndADeliveryChargeReachTheServerAndTheOverview() throws IOException {
        SessionDetailsActivity details = open("p-1");
        setFee(details, R.id.btnDiscount, "__dialog_discount", "5");
        // 27.50 minus a discount of 5 gives 22.50.
        Host.await(() -> "22.50 $".equals(text(details, R.id.txtTotal)), 20000);
        assertEquals("5.00", text(details, R.id.txtDiscount));
        assertEquals(5, Host.server.getSession("s-41").get("totalDiscount").getAsInt());

        setFee(details, R.id.btnDeliveryCharges, "__dialog_delivery_charges", "3");
        // Adding a delivery charge of 3 to 22.50 gives 25.50, which must also be the server's
        // totalPrice.
        Host.await(() -> "25.50 $".equals(text(details, R.id.txtTotal)), 20000);
        JsonObject session = Host.server.getSession("s-41");
        assertEquals(3, session.get("deliveryCharge").getAsInt());
        assertEquals(0, new BigDecimal("25.50").compareTo(session.get("totalPrice").getAsBigDecimal()));
        // The result intent names the place, so the sessions grid can fetch that row again.
        assertEquals("p-1", shadowOf(details).getResultIntent().getStringExtra("__result_place_id"));
    }

    @Test
    public void aDeliveryChargeIsTakenForASessionWithNothingSold() throws IOException {
        SessionDetailsActivity details = open("p-2");
        // Cancelling o-4 leaves p-2 with nothing sold. The refresh shows 0.00 before the fee is
        // added.
        SmaresPartnerApi.with().updateOrderStatus("o-4", OrderStatus.CANCELED, new SmaresCallback<>());
        details.onRefresh();
        Host.await(() -> "0.00 $".equals(text(details, R.id.txtTotal)), 20000);

        setFee(details, R.id.btnDeliveryCharges, "__dialog_delivery_charges", "3");
        // The delivery charge alone becomes the total: 0.00 + 3 = 3.00.
        Host.await(() -> "3.00 $".equals(text(details, R.id.txtTotal)), 20000);
    }

    @Test
    public void aSplitCloseSendsThePayments() throws IOException {
        SessionDetailsActivity details = open("p-1");
        Host.click(details.findViewById(R.id.btnPayment));
        ((SwipeNumberPicker) details.findViewById(R.id.splitCountPicker)).setValue(2, true);
        // Split in two, 27.50 becomes 13.75 for each split.
        assertEquals("13.75", text(split(details, 1), R.id.txtAmount));

        // The first payment is charged as 10, so the last one takes the rest.
        Host.click(split(details, 0).findViewById(R.id.btnPay));
        // The tag ends in the split index, 0 for the first split.
        AlertDialog charge = dialog(details, "__dialog_charge_payment_0");
        ((EditText) charge.findViewById(R.id.txt_amount)).setText("10");
        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the first split is charged 10, the last split takes 27.50 - 10 = 17.50.
        Host.await(() -> "17.50".equals(text(split(details, 1), R.id.txtAmount)), 5000);
        ((Spinner) split(details, 1).findViewById(R.id.spnPaymentMethod)).setSelection(2);

        Host.click(details.findViewById(R.id.btnCloseSession));
        Host.await(() -> Host.server.getSession("s-41").has("closedAt"), 20000);
        JsonArray payments = Host.server.getSession("s-41").getAsJsonArray("payments");
        assertEquals(2, payments.size());
        // The untouched first split keeps method 0. The second, set to spinner position 2, is sent
        // as method 3.
        assertEquals("10", payments.get(0).getAsJsonObject().get("PaymentAmount").getAsString());
        assertEquals("0", payments.get(0).getAsJsonObject().get("PaymentMethod").getAsString());
        assertEquals("17.50", payments.get(1).getAsJsonObject().get("PaymentAmount").getAsString());
        assertEquals("3", payments.get(1).getAsJsonObject().get("PaymentMethod").getAsString());
        // After the close, the screen shows its nothing-to-show label.
        Host.await(() -> details.findViewById(R.id.lblNothing).getVisibility() == View.VISIBLE, 20000);
    }

    @Test
    public void aChargeTakesAmountsWithCents() throws IOException {
        SessionDetailsActivity details = open("p-1");
        Host.click(details.findViewById(R.id.btnPayment));
        ((SwipeNumberPicker) details.findViewById(R.id.splitCountPicker)).setValue(2, true);

        Host.click(split(details, 0).findViewById(R.id.btnPay));
        AlertDialog charge = dialog(details, "__dialog_charge_payment_0");
        ((EditText) charge.findViewById(R.id.txt_amount)).setText("10.50");
        ((EditText) charge.findViewById(R.id.txt_paid)).setText("20.25");
        // Change is paid minus amount: 20.25 - 10.50 = 9.75.
        assertEquals("9.75", ((EditText) charge.findViewById(R.id.txt_returned)).getText().toString());
        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Rest for the second split: 27.50 - 10.50 = 17.00.
        Host.await(() -> "17.00".equals(text(split(details, 1), R.id.txtAmount)), 5000);
    }

    @Test
    public void aChargeShowsItsEditedValuesAfterTheScreenIsRecreated() throws IOException {
        ActivityController<SessionDetailsActivity> controller = controller("p-1");
        Host.click(controller.get().findViewById(R.id.btnPayment));
        Host.click(split(controller.get(), 0).findViewById(R.id.btnPay));
        ((EditText) dialog(controller.get(), "__dialog_charge_payment_0").findViewById(R.id.txt_paid)).setText("30");

        // Destroys and rebuilds the activity. The dialog must come back from saved fragment state
        // with its typed input.
        controller.recreate();
        AlertDialog charge = dialog(controller.get(), "__dialog_charge_payment_0");
        assertEquals("30", ((EditText) charge.findViewById(R.id.txt_paid)).getText().toString());
        // No split count was set, so the single split charges 27.50, and 30 paid returns 2.50.
        assertEquals("2.50", ((EditText) charge.findViewById(R.id.txt_returned)).getText().toString());
    }

    @Test
    public void aFeeShowsItsEditedValueAfterTheScreenIsRecreated() throws IOException {
        ActivityController<SessionDetailsActivity> controller = controller("p-1");
        Host.click(controller.get().findViewById(R.id.btnDiscount));
        ((EditText) dialog(controller.get(), "__dialog_discount").findViewById(R.id.txt_amount)).setText("5");

        controller.recreate();
        AlertDialog fee = dialog(controller.get(), "__dialog_discount");
        assertEquals("5", ((EditText) fee.findViewById(R.id.txt_amount)).getText().toString());
        assertEquals(18, ((NumberPicker) fee.findViewById(R.id.number_picker)).getValue());
    }

    @Test
    public void aFeeStartedWithTheDecimalPointIsTaken() throws IOException {
        SessionDetailsActivity details = open("p-1");
        Host.click(details.findViewById(R.id.btnDiscount));
        EditText amount = dialog(details, "__dialog_discount").findViewById(R.id.txt_amount);
        // A lone "." is typed first, as a user would. It must not block the following ".5", which
        // is taken as 0.5, so 27.50 - 0.5 = 27.00.
        amount.setText(".");
        amount.setText(".5");
        dialog(details, "__dialog_discount").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> "27.00 $".equals(text(details, R.id.txtTotal)), 20000);
    }

    @Test
    public void closeAndPrintPrintsTheClosedSession() throws IOException {
        // Turns on local printing, so the close also renders an image through Host.printer.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("__print_active", true).commit();
        SessionDetailsActivity details = open("p-1");
        Host.click(details.findViewById(R.id.btnPayment));
        Host.click(details.findViewById(R.id.btnCloseAndPrint));
        // Counts as printed once the server recorded one print and one local image was rendered.
        Host.await(() -> Host.server.getPrintCount("s-41") == 1 && Host.printer.getImages().size() == 1, 20000);
        assertTrue(Host.server.getSession("s-41").has("closedAt"));
    }

    @Test
    public void previewsAndPrints() throws IOException {
        SessionDetailsActivity details = open("p-1");
        Host.click(details.findViewById(R.id.btnPreview));
        // peek leaves the intent queued, so the next call can still take and check it.
        Host.await(() -> shadowOf(details).peekNextStartedActivity() != null, 20000);
        assertEquals(PreviewActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // Without a local printer the server prints, and the button says so.
        assertEquals(details.getString(R.string.btn_print_remotely), ((TextView) details.findViewById(R.id.btnPrint)).getText().toString());
        Host.click(details.findViewById(R.id.btnPrint));
        Host.await(() -> Host.server.getPrintRequests().contains("s-41"), 20000);
    }

    @Test
    public void opensReturnItemsAndAnOrderAndReloadsOnTheirResults() throws IOException {
        SessionDetailsActivity details = open("p-1");
        shadowOf(details).clickMenuItem(R.id.action_return_items);
        Intent returns = shadowOf(details).getNextStartedActivity();
        assertEquals(ReturnItemsActivity.class.getName(), returns.getComponent().getClassName());
        assertEquals("s-41", ((Session) returns.getParcelableExtra("__session")).getSessionId());

        // The second order row is order o-2.
        Host.click(orders(details).getChildAt(1));
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("p-1", edit.getStringExtra("__place_id"));
        assertEquals("o-2", ((Order) edit.getParcelableExtra("__order")).getId());

        // The result reloads the session and tells the sessions grid which place changed.
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, new Intent());
        // Receiving the result starts the reload at once.
        assertTrue(details.mSwipeRefresh.isRefreshing());
        Host.await(() -> !details.mSwipeRefresh.isRefreshing(), 20000);
        assertEquals("p-1", shadowOf(details).getResultIntent().getStringExtra("__result_place_id"));
    }

    @Test
    public void aNewOrderArrivesLiveWithTheBadge() throws IOException {
        SessionDetailsActivity details = open("p-1");
        SessionsFragmentTest.awaitSubscribed();
        Host.server.addOrder("{LocationId: 'p-1', Items: [{ItemId: 'i-cola', Count: 1}]}", "u-guest");
        // The new order adds 2.00: 27.50 becomes 29.50, and the order count goes from 2 to 3.
        Host.await(() -> orders(details).getAdapter().getItemCount() == 3 && "29.50 $".equals(text(details, R.id.txtTotal)), 20000);
        TextView badge = details.findViewById(R.id.new_order_badge);
        assertEquals("1 new order", badge.getText().toString());

        badge.performClick();
        // Clicking the badge must hide it.
        Host.await(() -> !details.newOrderBadge.isShown(), 5000);
    }

    /** Signs in and opens the details of the place's session, as the sessions grid does. */
    static SessionDetailsActivity open(String placeId) throws IOException {
        return controller(placeId).get();
    }

    private static ActivityController<SessionDetailsActivity> controller(String placeId) throws IOException {
        Host.signIn("captain@company.example", "captain1");
        Intent intent = new Intent(App.instance, SessionDetailsActivity.class)
                .putExtra("__session", SmaresPartnerApi.with().getSession(placeId, true));
        ActivityController<SessionDetailsActivity> controller = Robolectric.buildActivity(SessionDetailsActivity.class, intent).setup();
        // Waits for at least one order row, so every test starts with the session loaded.
        Host.await(() -> orders(controller.get()).getChildCount() > 0, 20000);
        return controller;
    }

    private static RecyclerView orders(SessionDetailsActivity details) {
        return details.findViewById(R.id.recycler_view);
    }

    private static View split(SessionDetailsActivity details, int index) {
        // Split views are in container order, with index 0 as the first split.
        return ((ViewGroup) details.findViewById(R.id.splitsContainer)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown dialog of the overview with that tag. */
    private static AlertDialog dialog(SessionDetailsActivity details, String tag) {
        // Two waits are needed: the dialog fragment is added by a transaction, and its dialog is
        // created and shown on a later pass.
        Host.await(() -> details.overviewFragment.getChildFragmentManager().findFragmentByTag(tag) != null, 5000);
        DialogFragment fragment = (DialogFragment) details.overviewFragment.getChildFragmentManager().findFragmentByTag(tag);
        Host.await(() -> fragment.getDialog() != null && fragment.getDialog().isShowing(), 5000);
        return (AlertDialog) fragment.getDialog();
    }

    /**
     * Opens the fee dialog from the given button, types the amount and confirms. Callers poll for
     * the total it yields.
     */
    private static void setFee(SessionDetailsActivity details, int button, String tag, String amount) {
        Host.click(details.findViewById(button));
        AlertDialog dialog = dialog(details, tag);
        ((EditText) dialog.findViewById(R.id.txt_amount)).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
