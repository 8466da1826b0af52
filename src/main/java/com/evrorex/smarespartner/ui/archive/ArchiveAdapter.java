/*
 * Shows a list of Session objects as cards in a RecyclerView: onCreateViewHolder inflates one card
 * per holder, and onBindViewHolder hands the session at that position to the holder. The list is
 * held by reference, so whoever owns it changes it and then calls the matching notify methods.
 * Holders read the listener through getListener when clicked, so setListener may come before or
 * after binding.
 */
package com.evrorex.smarespartner.ui.archive;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;

import java.util.List;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveOrderViewHolder>
{
    private ArchiveListener listener;
    private final List<Session> sessions;

    @Override
    public int getItemCount()
    {
        // A null list reports zero items, so the RecyclerView never asks to bind a position.
        if (sessions == null)
        {
            return 0;
        }
        return sessions.size();
    }

    public ArchiveAdapter(List<Session> sessions)
    {
        this.sessions = sessions;
    }

    public ArchiveOrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated with attachToRoot false because the RecyclerView attaches holder
        // views itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_archive_item, parent, false);

        return new ArchiveOrderViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ArchiveOrderViewHolder holder, int position) {
        bindSession(holder, position);
    }

    public void setListener(ArchiveListener listener)
    {
        this.listener = listener;
    }

    public void bindSession(ArchiveOrderViewHolder holder, int position)
    {
        // The position indexes the shared list directly, so any change to that list must be
        // reported before the next bind.
        Session session = sessions.get(position);
        holder.bind(session);
    }

    @Override
    public ArchiveOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent,  viewType);
    }


    public ArchiveListener getListener()
    {
        return listener;
    }
}
