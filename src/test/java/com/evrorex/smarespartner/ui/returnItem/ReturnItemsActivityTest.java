/*
 * Exercises ReturnItemsActivity through its views. Each test signs in as the captain, fetches the
 * session of place p-1 through SmaresPartnerApi, passes it as the "__session" extra, and waits
 * until three item rows are attached. The first test syncs the items first, changes one quantity
 * with the minus and plus buttons, confirms from the menu, and then checks both the result intent
 * and the returned amount recorded by Host.server. The second test skips the sync and checks that
 * the rows still appear. The row helper finds a row by its item-name text.
 */
package com.evrorex.smarespartner.ui.returnItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.syncHelper.ItemsSyncAdapterService;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import standin.Host;

/** Returning items of a session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ReturnItemsActivityTest {

    @Test
    public void returnedItemsReachTheServer() throws Exception {
        Host.signIn("captain@company.example", "captain1");
        // Runs the items sync for the first account of the app's account type before the screen
        // opens, so sold items can match local menu entries. The second test leaves this step out.
        Host.sync(ItemsSyncAdapterService.class, R.string.__content_authority_items,
                AccountManager.get(App.instance).getAccountsByType(App.instance.getString(R.string.__account_type))[0]);
        Intent intent = new Intent(App.instance, ReturnItemsActivity.class)
                .putExtra("__session", SmaresPartnerApi.with().getSession("p-1", true));
        ReturnItemsActivity activity = Robolectric.buildActivity(ReturnItemsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are bound after the session loads asynchronously, so the test polls the attached
        // child count instead of reading it once.
        Host.await(() -> list.getChildCount() == 3, 20000);

        // Minus returns one more burger, plus takes one back: one of the two is returned.
        Host.click(row(list, "Burger").findViewById(R.id.btnDecreaseQuantity));
        Host.click(row(list, "Burger").findViewById(R.id.btnDecreaseQuantity));
        Host.click(row(list, "Burger").findViewById(R.id.btnIncreaseQuantity));
        // Two sold minus one net return leaves "x1" shown. The wait lets the adapter rebind before
        // confirming.
        Host.await(() -> "x1".contentEquals(((TextView) row(list, "Burger").findViewById(R.id.txtQuantity)).getText()), 5000);

        shadowOf(activity).clickMenuItem(R.id.action_confirm);
        // The activity finishes only after the confirm request completes, so its result is read
        // after isFinishing turns true.
        Host.await(activity::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists the order ids the return touched: here only "o-2".
        assertArrayEquals(new String[]{"o-2"}, shadowOf(activity).getResultIntent().getStringArrayExtra("__result_order_id"));
        // compareTo is used because BigDecimal.equals also compares scale, so 9.5 and 9.50 would
        // count as different.
        assertEquals(0, new BigDecimal("9.50").compareTo(Host.server.getSession("s-41").get("returnedAmount").getAsBigDecimal()));
    }

    @Test
    public void soldItemsMissingFromTheLocalMenuStillShowTheirRows() throws Exception {
        // The menu has not been synced, so no sold item has a local menu match.
        Host.signIn("captain@company.example", "captain1");
        Intent intent = new Intent(App.instance, ReturnItemsActivity.class)
                .putExtra("__session", SmaresPartnerApi.with().getSession("p-1", true));
        ReturnItemsActivity activity = Robolectric.buildActivity(ReturnItemsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Host.await(() -> list.getChildCount() == 3, 20000);
        // Without a menu match, the row still shows the sold quantity "x2".
        assertEquals("x2", ((TextView) row(list, "Burger").findViewById(R.id.txtQuantity)).getText().toString());
    }

    /**
     * Searches only the attached children, so an item scrolled out of the layout gives the
     * AssertionError instead of a row.
     */
    private static View row(RecyclerView list, String item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (item.contentEquals(((TextView) row.findViewById(R.id.txtItemName)).getText())) return row;
        }
        throw new AssertionError("no row for " + item);
    }
}
