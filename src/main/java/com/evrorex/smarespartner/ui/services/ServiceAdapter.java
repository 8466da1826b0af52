/*
 * Feeds a list of services to a RecyclerView as one ServiceViewHolder row each, and gives the
 * holders the listener they call when a row's switch changes.
 */
package com.evrorex.smarespartner.ui.services;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Service;

import java.util.List;

class ServiceAdapter extends RecyclerView.Adapter {
    private ServiceListener listener;
    /**
     * Held by reference, not copied, so the owner can change the list and then notify the adapter.
     */
    private final List<Service> services;

    ServiceAdapter(ServiceListener listener, List<Service> services) {
        this.listener = listener;
        this.services = services;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (services == null) {
            return 0;
        }

        return services.size();
    }

    public ServiceViewHolder createServiceViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot set to false; the RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.adapter_service, parent, false);

        return new ServiceViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ServiceViewHolder instances.
        bindService((ServiceViewHolder) holder, position);
    }

    public void setListener(ServiceListener listener) {
        this.listener = listener;
    }

    public void bindService(ServiceViewHolder holder, int position) {
        holder.bind(services.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createServiceViewHolder(parent, viewType);
    }

    /**
     * Holders read this at the moment of a click, so a later setListener also applies to rows that
     * already exist.
     */
    public ServiceListener getListener() {
        return listener;
    }

}
