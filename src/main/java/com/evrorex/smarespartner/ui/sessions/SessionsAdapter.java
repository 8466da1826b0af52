/*
 * Supplies SessionViewHolder rows for a list of sessions it shares by reference with its owner.
 * The owner changes that list and sends the matching notify calls itself. The adapter also holds
 * the single SessionsListener that every holder asks for on each tap.
 */
package com.evrorex.smarespartner.ui.sessions;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;

import java.util.List;

public class SessionsAdapter extends RecyclerView.Adapter<SessionViewHolder> {

    private final List<Session> sessions;
    private SessionsListener listener;

    public SessionsAdapter(final List<Session> sessions) {
        this.sessions = sessions;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid.
        return sessions == null ? 0 : sessions.size();
    }

    @Override
    public SessionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.list_item_session, parent, false);
        return new SessionViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final SessionViewHolder holder, final int position) {
        // Assumes a non-null list; with a null list the count is 0, so this is never reached.
        final Session session = sessions.get(position);
        holder.bind(session);
    }

    public void setListener(SessionsListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private and may return null, which holders treat as do nothing.
     */
    SessionsListener getListener() {
        return listener;
    }
}
