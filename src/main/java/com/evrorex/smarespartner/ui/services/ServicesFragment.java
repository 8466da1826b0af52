/*
 * Shows the partner's services in a grid with pull-to-refresh and lets each one be switched on or
 * off on the server. onCreateView binds the views, builds the grid, and loads the list through
 * onRefresh only when no saved list was restored. onRefresh empties the shared list, cancels any
 * pending request and starts a new one; its callback refills the list and stops the spinner. A
 * switch toggle goes to onActivateService or onDeactivateService, whose callback flips the
 * service's availability only after the server confirms; on failure it rebinds the row so the
 * switch returns to the stored value.
 */
package com.evrorex.smarespartner.ui.services;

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
import com.evrorex.smarespartner.ui.FragmentMetadata;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Service;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.ServiceCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import icepick.State;

import java.util.ArrayList;

public class ServicesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ServiceListener {

    @Keep
    public static final FragmentMetadata METADATA = new FragmentMetadata(Utilities.getInstance().getString(R.string.title_activity_services), false, 0, 0);
    private ServiceAdapter adapter;
    private SmaresTask task;

    @BindView(R.id.mSwipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recyclerView)
    SmaresRecyclerView recyclerView;

    /**
     * This is the same list object the adapter displays, so every change to it must be followed by
     * an adapter notification. Icepick saves and restores it with the fragment state.
     */
    @State
    ArrayList<Service> services = new ArrayList<>();
    private final SmaresCallback<ServiceCollection> servicesCallback = new SmaresCallback<ServiceCollection>() {
        private CountDownTimer timer;

        public void onServicesLoaded(ServiceCollection serviceCollection) {
            // A null result keeps the current list. An empty result sends no notification, which
            // is enough because clearServices already removed the old rows before the request
            // started.
            if(serviceCollection == null){
                return;
            }
            services.clear();
            services.addAll(serviceCollection.getServices());
            if(!Utilities.isNullOrEmpty(services)) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFinish() {
            // The timer finishes 500 ms after it starts and its ticks do nothing, so the spinner
            // stops half a second after the request ends, and only if the field is still set by
            // then.
            timer = new CountDownTimer(500, 400) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    if (mSwipeRefresh != null) {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            };
            timer.start();
            recyclerView.setLoaded();
            // Clearing task marks that no request is in flight.
            task = null;
        }

        @Override
        public void onStart() {
            // A swipe already shows the spinner, so it is only switched on here for loads started
            // in code, such as the one from onCreateView.
            if (mSwipeRefresh != null && !mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(true);
            }
        }

        @Override
        public void onResult(ServiceCollection result) {
            onServicesLoaded(result);
        }
    };

    private void setupRecyclerView() {
        int spanCount = Utilities.getInstance().getSpanCount(200);
        int spacing = Utilities.getInstance().getDimensionPixelSize(R.dimen.gridSmaresMarginSize);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ServiceAdapter(this, services);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        mSwipeRefresh.setColorSchemeResources(R.color.primary);
        mSwipeRefresh.setOnRefreshListener(this);
    }
    private void cancelTask() {
        // Only a request that has not finished is cancelled, with interruption allowed; a finished
        // task is cleared by onFinish instead.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.cancel(true);
            task = null;
        }
    }
    private void clearServices(){
        cancelTask();
        // The size is read before clearing so the removal covers every old row, for example
        // notifyItemRangeRemoved(0, 4) for four services.
        int size = services.size();
        services.clear();
        adapter.notifyItemRangeRemoved(0, size);
    }

    @Override
    public void onRefresh() {
        clearServices();
        // When offline, the refresh ends at once: the spinner goes off, the recycler is marked
        // loaded and the connection status is shown, with the list left empty.
        if(!ConnectionUtilities.isInternetConnected()){
            mSwipeRefresh.setRefreshing(false);
            recyclerView.setLoaded();
            showConnectionStatus();
            return;
        }
        task = SmaresPartnerApi.with().getServices(servicesCallback);
    }
    @Override
    public void onActivateService(Service service, ServiceViewHolder holder) {
        if(!ConnectionUtilities.isInternetConnected()){
            showConnectionStatus();
            // Flipping the switch back fires onCheckedChanged again, which now finds the switch
            // and availability equal and sends nothing.
            holder.switchActive.setChecked(!holder.switchActive.isChecked());
            return;
        }

        // The callback holds this fragment through SmaresCallback, plus the service to update once
        // the server answers.
        ChangeServiceStatusCallback callback = new ChangeServiceStatusCallback(this, service);
        SmaresPartnerApi.with().activateService(service.getId(), callback);
    }
    @Override
    public void onDeactivateService(Service service, ServiceViewHolder holder) {
        if(!ConnectionUtilities.isInternetConnected()){
            showConnectionStatus();
            holder.switchActive.setChecked(!holder.switchActive.isChecked());
            return;
        }

        ChangeServiceStatusCallback callback = new ChangeServiceStatusCallback(this, service);
        SmaresPartnerApi.with().deactivateService(service.getId(), callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_services, container, false);
        setRootView(rootView);
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        // A list restored by Icepick is shown as it is; only an empty list triggers a load.
        if(services.isEmpty()){
            onRefresh();
        }

        return rootView;
    }

    /**
     * Static, so it reaches the fragment only through what SmaresCallback keeps.
     * getFragment().get() may return null, and in that case nothing is updated.
     */
    private static class ChangeServiceStatusCallback extends SmaresCallback<Void>{
        private final Service service;

        ChangeServiceStatusCallback(ServicesFragment fragment, Service service) {
            super(fragment);
            this.service = service;
        }

        public void onSuccess(Void nothing) {
            ServicesFragment fragment = (ServicesFragment) getFragment().get();
            if (fragment == null) {
                return;
            }

            // This flips availability rather than setting it: a service that was off becomes on
            // after a successful activate. The rebound row then finds its switch already matching,
            // so it fires no further request.
            service.setAvailable(!service.getAvailable());
            fragment.adapter.notifyItemChanged(fragment.services.indexOf(service));
        }

        @Override
        public void onResult(Void result) {
            onSuccess(result);
        }

        /**
         * Availability is unchanged, so the row is rebound and its switch moves back to match it.
         */
        @Override
        public void onFailure(Exception ex) {
            ex.printStackTrace();
            ServicesFragment fragment = (ServicesFragment) getFragment().get();
            if (fragment != null)
                fragment.adapter.notifyItemChanged(fragment.services.indexOf(service));
        }
    }
}
