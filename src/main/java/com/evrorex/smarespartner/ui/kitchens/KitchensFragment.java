/*
 * Shows kitchens in a paged grid. The next page loads when the user scrolls down, pull-to-refresh
 * starts again from page one, and tapping a kitchen opens its details screen. The kitchens list is
 * shared by reference with the adapter, so each change to it here is followed by a matching notify
 * call. At most one page request runs at a time: request is set when a request starts and cleared
 * in the callback's onFinish or on cancel. totalCount stays -1 until a page arrives. After that it
 * picks the next page number and stops loading once everything is in. Both values are saved in
 * instance state, so a restored fragment with kitchens does not refetch on creation.
 */
package com.evrorex.smarespartner.ui.kitchens;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Keep;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.OnLoadMoreListener;
import com.evrorex.smarespartner.ui.FragmentMetadata;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.ui.kitchens.kitchenDetails.KitchenDetailsActivity;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Kitchen;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.KitchenCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public class KitchensFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener,
        KitchenListener {

    /**
     * Built once when the class loads, taking the title from a string resource.
     */
    @Keep
    public final static FragmentMetadata METADATA;

    static {
        String title= Utilities.getInstance().getString(R.string.title_kitchens);
        METADATA=new FragmentMetadata(title,false,0,0);
    }


    /**
     * The page request in flight. While it is non-null, onLoadMore starts nothing new.
     */
    private SmaresTask request;


    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recyclerView)
    SmaresRecyclerView mRecyclerView;

    private KitchenAdapter adapter;

    @State
    int totalCount = -1;
    @State
    ArrayList<Kitchen> kitchens = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_kitchens, container, false);
        setRootView(view);
        ButterKnife.bind(this, view);
        setupRecyclerView();

        // Only fetches the first page when no kitchens were restored from saved state.
        if (this.kitchens.isEmpty())
            onLoadMore();

        return view;
    }

    private void setupRecyclerView() {

        // The span count comes from Utilities for a column width of 160. The same span count goes
        // to the spacing decoration, so the gaps line up with the columns.
        int columnWidth = 160;
        int spanCount = Utilities.getInstance().getSpanCount(columnWidth);
        int spacing = Utilities.getInstance().getDimensionPixelSize(R.dimen.grid_item_spacing);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setDownwardLoadListener(this);
        this.adapter = new KitchenAdapter(this.kitchens);
        this.adapter.setListener(this);
        mRecyclerView.setAdapter(this.adapter);

        mSwipeRefresh.setColorSchemeResources(R.color.accent);
        mSwipeRefresh.setOnRefreshListener(this);

    }

    private void cancelRequest() {

        // Only an unfinished task is cancelled. A finished one is left referenced, because
        // onFinish clears it.
        if (this.request != null && this.request.getStatus() != AsyncTask.Status.FINISHED) {
            this.request.cancel(true);
            this.request = null;
        }
    }

    private void resetList() {

        cancelRequest();
        // The size is read before clearing, so the removal notice covers the old rows. For
        // example, 20 kitchens become a removal of positions 0 to 19.
        int count = this.kitchens.size();
        this.kitchens.clear();
        this.adapter.notifyItemRangeRemoved(0, count);
        // Resetting to unknown makes the next onLoadMore ask for page 1.
        totalCount = -1;
    }

    @Override
    public void onRefresh() {
        // With no connection, the spinner is stopped here. The list is still cleared, and
        // onLoadMore then shows the connection status.
        if (!ConnectionUtilities.isInternetConnected())
            mSwipeRefresh.setRefreshing(false);
        resetList();
        onLoadMore();
    }

    @Override
    public void onKitchenClick(Kitchen kitchen) {

        Context context=getContext();
        Intent intent=new Intent(context, KitchenDetailsActivity.class);

        // The kitchen is put in the intent as a Parcelable, the same type the saved-state list
        // relies on.
        intent.putExtra("__kitchen",kitchen);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {

        if (this.request != null) {
            this.mRecyclerView.setLoaded();
            return;
        }

        if (!ConnectionUtilities.isInternetConnected()) {
            this.showConnectionStatus();
            this.mRecyclerView.setLoaded();
            return;
        }

        // Pages are 1-based. For example, with a page size of 20, 40 loaded and a total of 55, the
        // request is page 1 + 40 / 20 = 3. With 40 loaded and a total of 40, nothing is requested.
        int page_size = Utilities.getInstance().getInteger(R.integer.pageSize);
        int count = this.kitchens.size();
        int page = 1;
        if (totalCount != -1) {
            if (totalCount > count) {
                page += count / page_size;
            } else if (totalCount <= count) {
                return;
            }
        }
        SearchCriteria searchCriteria = new SearchCriteria(page_size, page);
        // The task is kept so a second call, or a cancel, can see it.
        this.request = SmaresPartnerApi.with().getKitchens(searchCriteria, callback);
    }


    @Override
    public void onDestroy() {
        // Stops any unfinished request before the fragment is destroyed.
        this.cancelRequest();
        super.onDestroy();
    }

    /**
     * One callback object serves every page request and writes straight into the fragment's
     * fields.
     */
    private final SmaresCallback<KitchenCollection> callback = new SmaresCallback<KitchenCollection>() {


        private CountDownTimer timer;

        @Override
        public void onStart() {
            // The null check covers the time after the view fields are cleared. The spinner is
            // only started if the pull gesture has not already shown it.
            if (mSwipeRefresh != null && !mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(true);
            }
        }

        @Override
        public void onResult(KitchenCollection kitchenCollection) {
            onCollectionLoaded(kitchenCollection);
        }

        @Override
        public void onFinish() {
            // The spinner is hidden 500 ms later through the timer's onFinish. The 400 ms ticks do
            // nothing.
            this.timer = new CountDownTimer(500, 400) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    if (mSwipeRefresh != null) {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            };
            this.timer.start();
            // Clearing request here is what lets the next onLoadMore start a new page.
            mRecyclerView.setLoaded();
            request = null;
        }

        public void onCollectionLoaded(KitchenCollection kitchenCollection) {
            // A null collection, or one with no kitchens, leaves both the list and totalCount
            // unchanged. totalCount therefore stays -1 if the first page comes back empty.
            if (kitchenCollection != null) {
                List<Kitchen> kitchens = kitchenCollection.getKitchens();
                if (!Utilities.isNullOrEmpty(kitchens)) {
                    int count = kitchens.size();
                    // New rows go after the existing ones. For example, 20 existing plus 20
                    // received are announced as inserted at position 20, count 20.
                    int position = KitchensFragment.this.kitchens.size();
                    KitchensFragment.this.kitchens.addAll(kitchens);
                    KitchensFragment.this.adapter.notifyItemRangeInserted(position, count);
                    // The total is refreshed from every non-empty page.
                    totalCount = kitchenCollection.getTotalCount();
                }
            }
        }
    };
}
