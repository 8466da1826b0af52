/*
 * Drives the captain's ordering flow from start to finish. It covers choosing a place, filling the
 * cart from per-category item grids, editing a line in the item details sheet, reviewing it on the
 * cart screen, and either sending it online or keeping it for the orders sync when offline. Each
 * test starts signed in, with places and items already synced. The static Cart is state shared by
 * the screens and the assertions. Activities are built by hand from the intents each screen
 * queues, and results are handed back with receiveResult, so the order of open, click, idle and
 * receive calls mirrors how the screens pass control to one another.
 */
package com.evrorex.smarespartner.ui.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.OrderRepository;
import com.evrorex.smarespartner.databaseHelper.PlaceRepository;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.syncHelper.ItemsSyncAdapterService;
import com.evrorex.smarespartner.syncHelper.OrdersSyncAdapterService;
import com.evrorex.smarespartner.syncHelper.PlacesSyncAdapterService;
import com.evrorex.smarespartner.ui.captain.cart.CartActivity;
import com.evrorex.smarespartner.ui.captain.itemDetails.ItemDetailsSheet;
import com.evrorex.smarespartner.ui.captain.order.CategoryPagerAdapter;
import com.evrorex.smarespartner.ui.captain.order.ItemsFragment;
import com.evrorex.smarespartner.ui.captain.order.OrderActivity;
import com.evrorex.smarespartner.ui.captain.selectPlace.SelectPlaceActivity;
import com.evrorex.smarespartner.ui.views.TintAwareToolbar;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;

/** Select a place, take an order, change it in the details sheet and the cart, submit it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class TakeOrderTest {
    private Account account;

    @Before
    public void setUp() throws Exception {
        Host.signIn("captain@company.example", "captain1");
        // Signing in creates the account, and the two syncs below need it to fill places and items
        // before any screen opens.
        account = AccountManager.get(App.instance).getAccountsByType(App.instance.getString(R.string.__account_type))[0];
        Host.sync(PlacesSyncAdapterService.class, R.string.__content_authority_places, account);
        Host.sync(ItemsSyncAdapterService.class, R.string.__content_authority_items, account);
    }

    @Test
    public void placeGridGroupsPlacesBySectionWithUnknownSectionsLast() {
        // This place's section is not stored locally, so it exercises the fallback group.
        PlaceRepository.createForApp().save(new Gson().fromJson(
                "{\"locationId\": \"p-9\", \"sectionId\": \"sec-gone\", \"name\": \"Bar stool\"}", Place.class));

        SelectPlaceActivity activity = Robolectric.buildActivity(SelectPlaceActivity.class).setup().get();
        idle();
        // Bare headings come before their section's places, and places whose section is unknown
        // come last under the Other places heading.
        assertEquals(Arrays.asList("Hall", "Table 1", "Table 2", "Table 3", "Terrace", "Terrace 1",
                "Other places", "Bar stool"), texts(activity.findViewById(R.id.recycler_view)));

        card(activity.findViewById(R.id.recycler_view), "Terrace 1").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OrderActivity.class.getName(), started.intent.getComponent().getClassName());
        // Terrace 1 is p-4, which the order screen receives as its place id extra.
        assertEquals("p-4", started.intent.getStringExtra("__place_id"));
    }

    @Test
    public void orderScreenShowsTheSectionsCategoriesAndAddsAndRemovesUnits() {
        // Terrace 1 offers only drinks and desserts, while Table 1 in the hall also gets mains.
        assertEquals(Arrays.asList("Drinks", "Desserts"), tabs(openOrder("p-4", null)));

        OrderActivity activity = openOrder("p-1", null);
        assertEquals("Table 1", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Mains", "Drinks", "Desserts"), tabs(activity));
        RecyclerView grid = grid(activity, 1);
        // Each tap on a card adds one unit to the same line. Two taps therefore give one line with
        // quantity 2, not two lines.
        card(grid, "Cola").performClick();
        card(grid, "Cola").performClick();
        idle();
        assertEquals(2, Cart.getItem(0).getQuantity());
        assertEquals("x2", ((TextView) line(grid, "Cola").findViewById(R.id.txtQuantity)).getText().toString());

        line(grid, "Cola").findViewById(R.id.imgRemove).performClick();
        idle();
        assertEquals(1, Cart.getItem(0).getQuantity());
        line(grid, "Cola").findViewById(R.id.imgRemove).performClick();
        idle();
        assertTrue(Cart.isEmpty());
        // Removing the last unit drops the line, leaving the card's details panel with no line
        // rows.
        assertEquals(0, ((ViewGroup) card(grid, "Cola").findViewById(R.id.itemDetailsPanel)).getChildCount());
    }

    @Test
    public void aPlaceWhoseSectionIsNotStoredLocallyShowsEveryCategory() {
        PlaceRepository.createForApp().save(new Gson().fromJson(
                "{\"locationId\": \"p-9\", \"sectionId\": \"sec-gone\", \"name\": \"Bar stool\"}", Place.class));
        assertEquals(Arrays.asList("Mains", "Drinks", "Desserts"), tabs(openOrder("p-9", null)));
    }

    @Test
    public void afterRotationTheCartScreensResultRefreshesTheRestoredPage() {
        Intent intent = new Intent(App.instance, OrderActivity.class).putExtra("__place_id", "p-1");
        // recreate() rebuilds the activity as a rotation would, so the test runs against the
        // restored pages.
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().recreate().get();
        idle();
        // After recreation the grid is found through the fragment manager rather than through the
        // pager adapter's list.
        RecyclerView grid = shownGrid(activity);
        card(grid, "Burger").performClick();
        idle();
        assertEquals(1, ((ViewGroup) card(grid, "Burger").findViewById(R.id.itemDetailsPanel)).getChildCount());

        // The line is deleted on the cart screen, which then returns without checking out.
        Cart.removeItem(Cart.getItem(0));
        activity.findViewById(R.id.btnCheckout).performClick();
        // The result is a cancel, yet the shown page must still refresh so that the deleted Burger
        // line disappears.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, ((ViewGroup) card(grid, "Burger").findViewById(R.id.itemDetailsPanel)).getChildCount());
    }

    @Test
    public void detailsSheetChoicesChangeTheLineAndItsPriceAndRemoveDropsIt() {
        OrderActivity activity = openOrder("p-1", null);
        RecyclerView grid = grid(activity, 0);
        card(grid, "Burger").performClick();
        idle();

        View sheet = openSheet(activity, grid, "Burger");
        assertEquals("Burger", ((TextView) sheet.findViewById(R.id.txtTitle)).getText().toString());
        // 8.50 is one plain burger. After chooseBurger the price covers two units with their
        // choices: 19.00, or 9.50 each.
        assertTrue(text(sheet, R.id.txtPrice).startsWith("8.50"));
        chooseBurger(sheet);
        assertTrue(text(sheet, R.id.txtPrice).startsWith("19.00"));
        sheet.findViewById(R.id.btnAddToCart).performClick();
        idle();

        SubmittableItem burger = Cart.getItem(0);
        assertEquals(2, burger.getQuantity());
        assertTrue(burger.hasExtra("x-cheese") && burger.hasExclude("d-onion") && burger.hasSelectable("o-doneness", "s-welldone"));
        // The cart total equals the sheet's price, so the figure shown in the sheet is what the
        // line stores.
        assertEquals(0, new BigDecimal("19.00").compareTo(Cart.getTotal()));
        String details = text(line(grid, "Burger"), R.id.txtDetails);
        // Passing the text as the message shows the actual details if the check fails.
        assertTrue(details, details.contains("Onion") && details.contains("Well done") && details.contains("Cheese"));

        sheet = openSheet(activity, grid, "Burger");
        ((TintAwareToolbar) sheet.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_remove, 0);
        idle();
        assertTrue(Cart.isEmpty());
        assertEquals(0, ((ViewGroup) card(grid, "Burger").findViewById(R.id.itemDetailsPanel)).getChildCount());
    }

    @Test
    public void detailsSheetNamesExtrasAndOptionsWithoutTheirPrices() {
        OrderActivity activity = openOrder("p-1", null);
        RecyclerView grid = grid(activity, 0);
        card(grid, "Pasta").performClick();
        idle();

        View sheet = openSheet(activity, grid, "Pasta");
        // chip() matches by prefix, so only this exact equality proves that the chip shows
        // nothing, such as a price, after the name.
        assertEquals("Parmesan", ((TextView) chip(sheet.findViewById(R.id.extrasFlexbox), "Parmesan")).getText().toString());
        Spinner size = sheet.findViewById(R.id.selectablesContainer).findViewById(R.id.spinner);
        size.setSelection(1);
        idle();
        // Position 1 of the size spinner reads Large.
        assertEquals("Large", ((TextView) size.getSelectedView()).getText().toString());
    }

    @Test
    public void cartListsLinesAndTotalsDeletesWithUndoAndKeepsTheNote() {
        OrderActivity order = openOrder("p-1", null);
        card(grid(order, 0), "Caesar salad").performClick();
        card(grid(order, 1), "Cola").performClick();
        card(grid(order, 1), "Cola").performClick();
        CartActivity cart = openCart(order);
        RecyclerView lines = cart.findViewById(R.id.mRecyclerView);
        // One line for the salad and one for the two colas.
        assertEquals(2, lines.getChildCount());
        // Row 1 is the colas, shown as quantity times unit price.
        assertEquals("2 x 2.00", text(lines.getChildAt(1), R.id.txtQuantity));
        assertTrue(text(cart, R.id.txtTotal).startsWith("11.00"));

        // Swiping the salad row deletes it at once. 11.00 minus the 4.00 of the colas puts the
        // salad at 7.00, so 4.00 is left.
        swipe(lines, lines.getChildAt(0));
        assertEquals(1, Cart.itemCount());
        assertTrue(text(cart, R.id.txtTotal).startsWith("4.00"));
        // Undo puts the salad line back at its old index 0, and the total returns to 11.00.
        cart.findViewById(R.id.snackbar_action).performClick();
        idle();
        assertEquals(2, Cart.itemCount());
        assertEquals("i-salad", Cart.getItem(0).getId());
        assertTrue(text(cart, R.id.txtTotal).startsWith("11.00"));

        shadowOf(cart).clickMenuItem(R.id.menu_note);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.noteView)).setText("No ice");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button saves the dialog's text as the Cart's notes.
        assertEquals("No ice", Cart.getNotes());

        cart.findViewById(R.id.btnCheckout).performClick();
        idle();
        assertTrue(cart.isFinishing());
        // Checkout on the cart screen finishes it with RESULT_OK. Sending is left to the order
        // screen once it receives this result, as submit() drives it.
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
    }

    @Test
    public void orderTakenOnlineReachesTheServerWithItsExtrasAndOptions() {
        // Snapshot of the server's orders, so newOrder can pick out the one order this test adds.
        List<JsonObject> before = Host.server.getOrders();
        SelectPlaceActivity select = Robolectric.buildActivity(SelectPlaceActivity.class).setup().get();
        idle();
        card(select.findViewById(R.id.recycler_view), "Table 1").performClick();
        ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
        // The order screen is built from the exact intent the place grid queued, so it gets
        // whatever extras the grid set.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started.intent).setup().get();
        RecyclerView grid = grid(order, 0);
        card(grid, "Burger").performClick();
        idle();
        View sheet = openSheet(order, grid, "Burger");
        chooseBurger(sheet);
        sheet.findViewById(R.id.btnAddToCart).performClick();
        idle();

        Intent result = submit(order);
        assertEquals("p-1", result.getStringExtra("__result_place_id"));
        JsonObject sent = newOrder(before);
        // The order is attached to the open session s-41 of Table 1.
        assertEquals("s-41", sent.get("sessionId").getAsString());
        JsonObject line = sent.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("i-burger", line.get("itemId").getAsString());
        assertEquals(2, line.get("count").getAsInt());
        // The server's JSON names the extras array with a capital E, unlike excludes and options.
        assertEquals("x-cheese", first(line, "Extras").get("extraId").getAsString());
        assertEquals("d-onion", first(line, "excludes").get("excludeId").getAsString());
        assertEquals("s-welldone", first(line, "options").get("subItemId").getAsString());

        shadowOf(select).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Pressing back on the place screen returns, as a list extra, the places that received
        // orders; here that is only p-1.
        select.onBackPressed();
        assertEquals(new ArrayList<>(Arrays.asList("p-1")),
                shadowOf(select).getResultIntent().getStringArrayListExtra("__result_places_id"));
    }

    @Test
    public void editingAnOrderUpdatesItOnTheServer() throws Exception {
        // The order is fetched from the server so that the screen starts from its current lines.
        Order edited = SmaresPartnerApi.with().getOrder("o-4", "");
        OrderActivity order = openOrder("p-2", edited);
        assertTrue(order.getSupportActionBar().getTitle().toString().startsWith("Table 2 - "));
        // Opening with an existing order loads its lines into Cart, so this count is the order's
        // line count.
        int lines = Cart.itemCount();
        card(grid(order, 2), "Chocolate cake").performClick();

        submit(order);
        JsonArray items = Host.server.getOrder("o-4").getAsJsonArray("items");
        assertEquals(lines + 1, items.size());
        // The cake is appended after the existing lines, so it sits at index lines.
        assertEquals("i-cake", items.get(lines).getAsJsonObject().get("itemId").getAsString());
    }

    @Test
    public void orderTakenOfflineIsKeptAndUploadedByTheOrdersSync() throws Exception {
        List<JsonObject> before = Host.server.getOrders();
        ConnectivityManager connectivity = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app sees itself as offline. The old network info is kept so
        // it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        OrderActivity order = openOrder("p-4", null);
        card(grid(order, 0), "Coffee").performClick();
        CartActivity cart = openCart(order);
        cart.findViewById(R.id.btnCheckout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
        // The cart's RESULT_OK is passed back by hand, because separately built Robolectric
        // activities do not deliver results to each other.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertTrue(order.isFinishing());
        assertEquals("p-4", shadowOf(order).getResultIntent().getStringExtra("__result_place_id"));
        // The order is kept locally and one orders sync is requested for the account. The server's
        // order count has not changed yet.
        assertEquals(1, OrderRepository.createForApp().getAll().size());
        assertEquals(1, ShadowContentResolver.getStatus(account, App.instance.getString(R.string.__content_authority_orders)).syncRequests);
        assertEquals(before.size(), Host.server.getOrders().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored, the sync uploads the kept order and empties the repository.
        Host.sync(OrdersSyncAdapterService.class, R.string.__content_authority_orders, account);
        assertTrue(OrderRepository.createForApp().getAll().isEmpty());
        JsonObject sent = newOrder(before);
        // The uploaded order names its place through locationId.
        assertEquals("p-4", sent.get("locationId").getAsString());
        assertEquals("i-coffee", sent.getAsJsonArray("items").get(0).getAsJsonObject().get("itemId").getAsString());
    }

    // region helpers

    private static OrderActivity openOrder(String placeId, Order order) {
        // setup() creates, starts and resumes the activity. idle() then runs the work it posted to
        // the main looper.
        Intent intent = new Intent(App.instance, OrderActivity.class).putExtra("__place_id", placeId);
        // When an order is passed, the screen opens it for editing instead of starting a new one.
        if (order != null) intent.putExtra("__order", order);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> tabs(OrderActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        // Returns the tab titles in display order, to compare with the categories a place offers.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /** Selects the tab and returns its item grid. */
    private static RecyclerView grid(OrderActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idle();
        // The idle lets the selected page build its view. The adapter's fragment list is indexed
        // like the tabs, so the tab position picks the page.
        return fragment(activity, tab).getView().findViewById(R.id.recyclerView);
    }

    private static ItemsFragment fragment(OrderActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // After a recreate, use shownGrid, which reads the fragment manager instead of this list.
        return ((CategoryPagerAdapter) pager.getAdapter()).getFragments().get(tab);
    }

    /** The grid of the page the pager shows, as the fragment manager holds it. */
    private static RecyclerView shownGrid(OrderActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page.getUserVisibleHint()) return page.getView().findViewById(R.id.recyclerView);
        throw new AssertionError("no page shown");
    }

    /** The grid cell (or place card) whose name is the text. */
    private static View card(RecyclerView list, String name) {
        // Only rows currently attached to the list are searched, so the cell must already be laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView txt = child.findViewById(R.id.txtName);
            // Item cells carry txtName and place cards carry txtPlace. Whichever is present gets
            // compared.
            if (txt == null) txt = child.findViewById(R.id.txtPlace);
            if (txt != null && name.equals(txt.getText().toString())) return child;
        }
        // Failing here gives an assertion error naming the missing cell, instead of a null pointer
        // later on.
        throw new AssertionError("no cell " + name);
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Section headings are bare TextViews and place cards are layouts holding txtPlace, so
            // one pass reads both in screen order.
            texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : text(child, R.id.txtPlace));
        }
        return texts;
    }

    /** The first cart-line row under an item cell. */
    private static View line(RecyclerView grid, String name) {
        // An item's cart lines are rows in its card's details panel. getChildAt returns null when
        // the item has no line.
        return ((ViewGroup) card(grid, name).findViewById(R.id.itemDetailsPanel)).getChildAt(0);
    }

    private static View openSheet(OrderActivity activity, RecyclerView grid, String name) {
        // Tapping a line opens the details sheet as a child fragment of the current page, tagged
        // ItemSheet.
        line(grid, name).performClick();
        idle();
        // The sheet belongs to the fragment of the pager's current item, so that page's child
        // fragment manager is searched.
        ItemsFragment fragment = fragment(activity, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        ItemDetailsSheet sheet = (ItemDetailsSheet) fragment.getChildFragmentManager().findFragmentByTag("ItemSheet");
        assertNotNull(sheet);
        return sheet.getView();
    }

    /** Two burgers with cheese, without onion, well done. */
    private static void chooseBurger(View sheet) {
        View picker = sheet.findViewById(R.id.quantityPicker);
        // Taps the right quarter of the quantity picker. The later assertion of quantity 2 shows
        // this adds one unit to the single unit already in the cart.
        tap(picker, picker.getWidth() * 0.75f);
        // The line later holds x-cheese as an extra and d-onion as an exclude, so Cheese is added
        // and Onion is left out.
        chip(sheet.findViewById(R.id.extrasFlexbox), "Cheese").performClick();
        chip(sheet.findViewById(R.id.optionalsFlexbox), "Onion").performClick();
        ((Spinner) sheet.findViewById(R.id.selectablesContainer).findViewById(R.id.spinner)).setSelection(1);
        // idleFor also runs tasks posted up to a second ahead, which a plain idle() would leave
        // pending, so the sheet's price reflects all four choices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View chip(ViewGroup flexbox, String name) {
        // Matches by prefix, so a chip with more text after the name is still found. Every child
        // is cast to TextView.
        for (int i = 0; i < flexbox.getChildCount(); i++)
            if (((TextView) flexbox.getChildAt(i)).getText().toString().startsWith(name)) return flexbox.getChildAt(i);
        throw new AssertionError("no chip " + name);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at the same point read as a tap at x, at the
        // view's vertical centre.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /** Drags the row across the list, as a finger does. */
    private static void swipe(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // The row's vertical centre, used for every event so that the drag stays horizontal.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves, 10 ms apart, each a tenth of the width further right. On an 800 px list, x
        // goes 90, 170, and so on up to 810, before the up event at 110 ms.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // One second of idling lets work posted after the gesture finish before the test reads the
        // cart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static CartActivity openCart(OrderActivity order) {
        order.findViewById(R.id.btnCheckout).performClick();
        // peek leaves the intent queued, so submit and the offline test can still take it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(order).peekNextStartedActivityForResult().intent;
        // The cart screen is built on its own and reads the same static Cart that the order screen
        // filled.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        idle();
        return cart;
    }

    /** Checks out through the cart screen and returns the order screen's result once it is sent. */
    private static Intent submit(OrderActivity order) {
        CartActivity cart = openCart(order);
        cart.findViewById(R.id.btnCheckout).performClick();
        // The cart's own result code and intent are passed on, so whatever the cart decided
        // reaches the order screen.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
                shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
        // The order screen finishes only once the order has been sent, so the test waits for it.
        Host.await(order::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        return shadowOf(order).getResultIntent();
    }

    /** The one order the server holds that it did not hold before. */
    private static JsonObject newOrder(List<JsonObject> before) {
        List<JsonObject> added = new ArrayList<>(Host.server.getOrders());
        // JsonObject equality compares content, so only orders that were absent from the snapshot
        // remain.
        added.removeAll(before);
        // Exactly one new order is expected. Zero or two fail here.
        assertEquals(1, added.size());
        return added.get(0);
    }

    private static JsonObject first(JsonObject line, String name) {
        return line.getAsJsonArray(name).get(0).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now, so the work posted by clicks finishes
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // endregion
}
