/*
 * Opens the manager's Edit menu section, switches an item's availability from its row, and checks
 * how the server then sees that item. openDrinks does the shared setup: it signs in, then picks
 * the section and its Drinks category tab. drinks and row look the live views up again after every
 * change, because pages are created asynchronously. The second test points the app at an
 * unreachable address and checks that the failed request turns the switch back on.
 */
package com.evrorex.smarespartner.ui.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.Host;

/** The Edit menu's category tabs, each item's availability switched on the server. */
@RunWith(RobolectricTestRunner.class)
public class ItemManagerTest {

    @Test
    public void anItemSwitchedOffIsUnavailableOnTheServer() {
        MainActivity main = openDrinks();
        View cola = row(drinks(main), "Cola");
        cola.findViewById(R.id.switchActive).performClick();
        // Only cola changes: coffee stays available and juice stays unavailable.
        Host.await(() -> !Host.server.isItemAvailable("i-cola"), 10000);
        assertTrue(Host.server.isItemAvailable("i-coffee"));
        assertFalse(Host.server.isItemAvailable("i-juice"));
    }

    @Test
    public void aSwitchWhoseRequestFailsFlipsBack() {
        MainActivity main = openDrinks();
        // The server cannot be reached.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("__custom_url", "http://127.0.0.1:1/").commit();

        // commit() has already written the address, so this click's request goes to a port where
        // nothing answers.
        row(drinks(main), "Cola").findViewById(R.id.switchActive).performClick();
        // The row is looked up again on every poll rather than kept from before the click.
        Host.await(() -> ((Switch) row(drinks(main), "Cola").findViewById(R.id.switchActive)).isChecked(), 10000);
        assertTrue(Host.server.isItemAvailable("i-cola"));
    }

    /** Signs in as the manager, opens the Edit menu and its Drinks tab. */
    private static MainActivity openDrinks() {
        // The main screen's first section subscribes to MQTT.
        Host.bindMqttService(App.instance);
        Host.signIn("manager@company.example", "manager1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(main.findViewById(R.id.tabs), "Edit menu");
        View section = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TabLayout categories = section.findViewById(R.id.tabs);
        // The three category tabs appear once the section has loaded them, and Mains comes first.
        Host.await(() -> categories.getTabCount() == 3, 10000);
        assertEquals("Mains", categories.getTabAt(0).getText().toString());

        select(categories, "Drinks");
        // drinks() returns null until the pager has built the Drinks page, so null is checked
        // before its three rows are counted.
        Host.await(() -> drinks(main) != null && drinks(main).getChildCount() == 3, 10000);
        return main;
    }

    private static void select(TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid of the Drinks page, once the pager has made it. */
    private static RecyclerView drinks(MainActivity main) {
        Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : section.getChildFragmentManager().getFragments())
            if (page.getView() != null && "c-drinks".equals(((ItemsFragment) page).mCategory.getId()))
                return page.getView().findViewById(R.id.recycler_view);
        return null;
    }

    /** The grid row holding the item's name. */
    private static View row(RecyclerView grid, String name) {
        ArrayList<View> found = new ArrayList<>();
        grid.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text that contains the name, ignoring case, and the first
        // hit is used. Its parent is the row holding the switch. An empty result throws.
        return (View) found.get(0).getParent();
    }
}
