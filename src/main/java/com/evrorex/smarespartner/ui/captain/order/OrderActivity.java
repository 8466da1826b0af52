/*
 * Screen where an order is built for one place. It loads the place named in the intent, starts the
 * shared cart from the passed order or fresh for the place, and shows one tab per category, with
 * items limited to the place's section. Checkout opens the cart screen with the category list.
 * When that screen returns, every page's grid is redrawn and an OK result submits the cart.
 * Online, a cart without an order id is added through the API and one with an id is updated;
 * offline, the cart is saved locally and a sync is requested.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.booking.rtlviewpager.RtlViewPager;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.CategoryRepository;
import com.evrorex.smarespartner.databaseHelper.OrderRepository;
import com.evrorex.smarespartner.databaseHelper.PlaceRepository;
import com.evrorex.smarespartner.databaseHelper.SectionRepository;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.syncHelper.OrdersSyncAdapter;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.ui.captain.cart.CartActivity;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Section;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {

    /**
     * Kept so onActivityResult can reach every page through getFragments.
     */
    private CategoryPagerAdapter pagerAdapter;

    @BindView(R.id.viewPager) RtlViewPager viewPager;

    /**
     * An ArrayList because checkout passes it as a parcelable list extra.
     */
    private ArrayList<Category> categories;

    private Place place;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // If no place is found for the id, the screen shows a message and ends before the cart is
        // touched.
        String placeId = getIntent().getStringExtra("__place_id");
        place = PlaceRepository.createForApp().findById(placeId);

        if (place == null) {
            Toast.makeText(this, R.string.entry_no_exists, Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        order = getIntent().getParcelableExtra("__order");

        // With an order, the cart is loaded from it. Otherwise a new cart is started for the
        // place.
        if (order != null)
            Cart.loadOrder(order);
        else
            Cart.start(place.getPlaceId());

        // Order matters here. The pager needs the list that loadCategories builds, and the title
        // needs the place and order set above.
        loadCategories();
        setupToolbar();
        setupViewPager();
    }

    @OnClick(R.id.btnCheckout)
    public void onCheckoutClick(View v) {
        Intent intent = new Intent(this, CartActivity.class);
        intent.putParcelableArrayListExtra("__category_list", categories);
        // Request code 101 is the only one onActivityResult reacts to.
        startActivityForResult(intent, 101);
    }

    /**
     * When the place has a section with item ids, the item lists of the loaded categories are
     * trimmed in place. No section id, a section not stored locally, or an empty id list keeps
     * every category whole.
     */
    private void loadCategories() {
        List<Category> categories = CategoryRepository.createForApp().getAll();

        String sectionId = place.getSectionId();
        if (!TextUtils.isEmpty(sectionId)) {
            Section section = SectionRepository.createForApp().findById(sectionId);
            List<String> sectionItemIds = section == null ? null : section.getItems();

            // Keep only the items of the place's section, dropping categories left empty
            if (!Utilities.isNullOrEmpty(sectionItemIds)) {
                List<Category> toRemove = new ArrayList<>();

                for (Category category : categories) {
                    List<Item> notInSectionItems = new ArrayList<>();

                    // Example: with section ids {A, C} and a category holding A, B and C, B is
                    // dropped, leaving A and C. A category holding only B ends up empty and is
                    // removed altogether.
                    for (Item item : category.getItems()) {
                        if (sectionItemIds.contains(item.getId()))
                            continue;

                        notInSectionItems.add(item);
                    }

                    // Removal waits until the scan ends, since removing inside the for-each loop
                    // would break its iteration.
                    category.getItems().removeAll(notInSectionItems);

                    if (category.getItems().isEmpty())
                        toRemove.add(category);
                }

                categories.removeAll(toRemove);
            }
        }

        // The cast holds only if the repository returns an ArrayList, which checkout's parcelable
        // list extra needs.
        this.categories = (ArrayList<Category>) categories;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title is the place name. With a passed order it adds " - " and the serial number, or
        // the new-order text if there is none. For example, place "Table 4" with serial "A12"
        // gives "Table 4 - A12".
        String title = place.getName();
        if (order != null) {
            title += " - ";
            String serialNumber = this.order.getSerialNumber();
            title += TextUtils.isEmpty(serialNumber) ? getString(R.string.new_order_title) : serialNumber;
        }
        getSupportActionBar().setTitle(title);
    }

    private void setupViewPager() {
        // Pages are built from the category list as it stands now, so loadCategories must already
        // have run.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void submitOrder() {
        if (ConnectionUtilities.isInternetConnected()) {
            SmaresPartnerApi smaresApi = SmaresPartnerApi.with();
            SubmitCallback callback = new SubmitCallback(this);
            // The cart's order id, not whether an order came in the intent, chooses between adding
            // and updating.
            String orderId = Cart.getCurrent().getOrderId();
            // Creating a new order
            if (TextUtils.isEmpty(orderId))
                smaresApi.addOrder(Cart.getCurrent(), callback);
                // Updating an existing order
            else
                smaresApi.updateOrder(orderId, Cart.getCurrent(), callback);
        } else {
            // Offline, the cart is stored and a sync is requested. The activity ends with
            // RESULT_OK at once, carrying the place id as the online path does for a new order.
            OrderRepository orderRepo = OrderRepository.createForApp();
            orderRepo.save(Cart.getCurrent());
            OrdersSyncAdapter.requestOrdersSync(getApplicationContext());
            Toast.makeText(this, R.string.saved_locally_sync_when_able, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, new Intent().putExtra("__result_place_id", place.getPlaceId()));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 101)
            return;

        // Every page's grid is redrawn whatever the result, since the cart screen may have changed
        // the shared cart. Pages whose view is not created yet are skipped.
        for (ItemsFragment frag : pagerAdapter.getFragments()) {
            if (frag.recyclerView == null || frag.recyclerView.getAdapter() == null)
                continue;

            frag.recyclerView.getAdapter().notifyDataSetChanged();
        }

        // Only an OK result submits; any other result just leaves the refreshed screen open.
        if (resultCode == RESULT_OK)
            submitOrder();
    }

    /**
     * Static, and it reaches the activity through a reference. Each handler does nothing once that
     * reference returns null.
     */
    private static class SubmitCallback extends SmaresCallback {

        private ProgressDialog progressDialog;

        SubmitCallback(OrderActivity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            OrderActivity activity = (OrderActivity) getActivity().get();
            if (activity == null) return;
            // Kept so onFinish can dismiss it.
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.please_wait));
        }

        @Override
        public void onFinish() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public void onResult(Object result) {
            onSubmitSuccess((Void) result);
        }

        public void onSubmitSuccess(Void result) {
            OrderActivity activity = (OrderActivity) getActivity().get();
            if (activity == null) return;
            Toast.makeText(activity, R.string.saved_online, Toast.LENGTH_LONG).show();

            Intent resultIntent = new Intent();
            Order order = activity.order;
            Place place = activity.place;

            // The order id is returned when the passed order has one, otherwise the place id. If
            // neither is set, the intent carries no extra.
            if (order != null && !TextUtils.isEmpty(order.getId()))
                resultIntent.putExtra("__result_order_id", order.getId());
            else if (place != null && !TextUtils.isEmpty(place.getPlaceId()))
                resultIntent.putExtra("__result_place_id", place.getPlaceId());

            activity.setResult(RESULT_OK, resultIntent);
            activity.finish();
        }

        @Override
        public void onFailure(Exception e) {
            // The screen stays open, so checkout can be tried again.
            OrderActivity activity = (OrderActivity) getActivity().get();
            if (activity == null) return;
            Toast.makeText(activity, R.string.an_error_occurred, Toast.LENGTH_LONG).show();
        }
    }
}
