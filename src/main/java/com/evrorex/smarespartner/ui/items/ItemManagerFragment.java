/*
 * Shows the menu categories as tabs over a right-to-left capable view pager, with one items page
 * per category. On view creation it binds the views, turns off the swipe gesture, and then either
 * shows the connection status when offline or starts a load. loadCategories runs at most one
 * request at a time and starts a new one only when no task exists or the last one has finished.
 * CategoryCallback reaches the fragment through getFragment().get() and does nothing if that is
 * null; otherwise it stores the categories and a new pager adapter, and onFinish stops the
 * indicator and clears categoriesTask.
 */
package com.evrorex.smarespartner.ui.items;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.booking.rtlviewpager.RtlViewPager;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.FragmentMetadata;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemCollection;

import java.util.List;

public class ItemManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Keep
    public static final FragmentMetadata METADATA = new FragmentMetadata(Utilities.getInstance().getString(R.string.editMenu),
            false, 0, 0);

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.viewPager)
    RtlViewPager viewPager;

    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * The same list object the pager adapter shows; reset clears it in place.
     */
    private List<Category> categories;
    /**
     * The running categories request. It is null when idle and set back to null by the callback's
     * onFinish or by cancelLoading.
     */
    private SmaresTask<?> categoriesTask;
    private CategoryViewPagerAdapter pagerAdapter;

    /**
     * Cancels only a task that has not finished. A finished task is left for loadCategories to
     * replace.
     */
    private void cancelLoading() {
        if (categoriesTask != null && categoriesTask.getStatus() != AsyncTask.Status.FINISHED) {
            categoriesTask.cancel(true);
            // Clearing the field lets loadCategories start a new request at once.
            categoriesTask = null;
        }
    }

    private void initView() {
        Log.i(tag, "initView()");

        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setEnabled(false); // Always disable swipe

        // Check internet connection
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return;
        }

        loadCategories();
    }

    /**
     * Cancels any running load, empties the shared category list, and tells the pager, so that it
     * drops its pages until a new load replaces them.
     */
    private  void reset() {
        cancelLoading();

        if (categories != null)
            categories.clear();

        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // loadCategories returns early when offline, so the indicator is stopped here. reset
        // below still clears the current pages.
        if (!ConnectionUtilities.isInternetConnected()) {
            mSwipeRefresh.setRefreshing(false);
        }

        reset();
        loadCategories();
    }

    public void loadCategories() {
        if (!ConnectionUtilities.isInternetConnected())
            return;

        Log.i(tag, "loadCategories()");

        // If a request is already running, this call does nothing, so repeated calls do not pile
        // up requests.
        if (categoriesTask == null || categoriesTask.getStatus() == AsyncTask.Status.FINISHED) {

            // The callback's onFinish turns the indicator off again.
            mSwipeRefresh.setRefreshing(true);

            categoriesTask = SmaresPartnerApi.with()
                    .getItems(new CategoryCallback(this));
        }

    }

    //region Overrides
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "onCreateView(LayoutInflater, ViewGroup, Bundle)");

        final View view = inflater.inflate(R.layout.fragment_item_manager, container, false);
        setRootView(view);

        // Views are bound before initView, which uses mSwipeRefresh.
        ButterKnife.bind(this, view);
        initView();

        return view;
    }
    //endregion

    private static class CategoryCallback extends SmaresCallback<ItemCollection> {

        CategoryCallback(final ItemManagerFragment target) {
            super(target);
        }

        @Override
        public void onResult(ItemCollection result) {
            onCategoriesLoaded(result);
        }

        /**
         * Does nothing when the fragment is gone, the result is null, or the result has no
         * categories; the pager then keeps whatever it showed. Otherwise it installs a new adapter
         * over the returned list.
         */
        public void onCategoriesLoaded(ItemCollection result) {
            final ItemManagerFragment fragment = (ItemManagerFragment) getFragment().get();
            if (fragment == null)
                return;

            if (result != null) {
                if (Utilities.isNullOrEmpty(result.getCategories()))
                return;

                fragment.categories = result.getCategories();

                fragment.pagerAdapter = new CategoryViewPagerAdapter(
                        fragment.getChildFragmentManager(),
                        fragment.categories
                );
                fragment.viewPager.setAdapter(fragment.pagerAdapter);

                // Tabs are linked to the pager after the new adapter is set, so they take its page
                // titles.
                fragment.tabs.setupWithViewPager(fragment.viewPager);

                fragment.pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFinish() {
            final ItemManagerFragment fragment = (ItemManagerFragment) getFragment().get();
            if (fragment == null)
                return;

            fragment.mSwipeRefresh.setRefreshing(false);
            fragment.categoriesTask = null;
        }

    }
}
