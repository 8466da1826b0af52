/*
 * Shows the partner's sessions as a paged grid with pull-to-refresh and handles every action the
 * rows raise. onLoadMore requests the next page through SmaresPartnerApi. sessionsCallback appends
 * the results to the sessions list shared with the adapter, records totalCount and clears
 * sessionTask, the field that blocks a second page request. Refresh clears the list and starts
 * again from page 1. Closing a session, returning from the order or details screen and session
 * MQTT messages each update one row, matched by place id, without reloading the page.
 */
package com.evrorex.smarespartner.ui.sessions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Keep;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.OnLoadMoreListener;
import com.evrorex.smarespartner.ui.FragmentMetadata;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.ui.captain.order.OrderActivity;
import com.evrorex.smarespartner.ui.sessions.sessionDetails.SessionDetailsActivity;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.DialogUtilities;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.MqttTopic;
import com.evrorex.smarespartner.utilities.PrintUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.PlaceSearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SessionCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public class SessionsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, SessionsListener {
    @Keep
    public final static FragmentMetadata METADATA =
            new FragmentMetadata(Utilities.getInstance().getString(R.string.title_sessions),
                    false, 0, 0);
    /**
     * Shared by reference with the adapter, so every change here is followed by the matching
     * adapter notify call. Icepick restores it, so a recreated fragment keeps its rows.
     */
    @State
    ArrayList<Session> sessions = new ArrayList<>();
    /**
     * Server total from the last non-empty page. -1 means no page has been counted yet, which
     * makes onLoadMore ask for page 1.
     */
    @State
    int totalCount = -1;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycler_view)
    SmaresRecyclerView mRecyclerView;
    @BindView(R.id.root)
    FrameLayout root;
    private SessionsAdapter adapter;
    /**
     * Non-null while a page request runs; onLoadMore starts no other request until
     * sessionsCallback.onFinish sets it back to null.
     */
    private SmaresTask sessionTask;
    private final SmaresCallback<SessionCollection> sessionsCallback = new SmaresCallback<SessionCollection>() {

        private CountDownTimer countDownTimer;

        public void onSessionsLoaded(final SessionCollection result) {
            if (result == null)
                return;

            List<Session> items = result.getSessions();
            // An empty or missing page adds nothing and leaves totalCount unchanged.
            if (Utilities.isNullOrEmpty(items)) {

                return;
            }

            // Traced: with 20 rows present and a page of 20, positions 20 to 39 are announced as
            // inserted, and the old rows are not redrawn.
            int oldCount = sessions.size();
            int count = items.size();

            sessions.addAll(items);

            adapter.notifyItemRangeInserted(oldCount, count);

            totalCount = result.getTotalCount();
        }

        @Override
        public void onFinish() {
            // The spinner is hidden 500 ms later rather than at once; the 400 ms tick does
            // nothing. The null check covers a view that is gone by the time the timer fires.
            countDownTimer = new CountDownTimer(500, 400) {
                public void onTick(final long millisUntilFinished) {
                }

                public void onFinish() {
                    if (mSwipeRefresh != null)
                        mSwipeRefresh.setRefreshing(false);
                }

            };
            countDownTimer.start();

            // setLoaded runs on every finish, as onLoadMore also calls it whenever it declines to
            // load.
            mRecyclerView.setLoaded();

            sessionTask = null;
        }

        @Override
        public void onResult(final SessionCollection data) {
            onSessionsLoaded(data);
        }

        @Override
        public void onStart() {
            // Starts the spinner only if a pull-to-refresh has not already started it.
            if (mSwipeRefresh == null || mSwipeRefresh.isRefreshing())
                return;
            mSwipeRefresh.setRefreshing(true);
        }
    };

    private void setupRecyclerView() {
        // The same column count feeds the layout manager and the spacing decoration, so the gaps
        // match the columns.
        int sColumns = Utilities.getInstance().getSpanCount(290);
        int space = Utilities.getInstance().getDimensionPixelSize(R.dimen.grid_item_spacing);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), sColumns);
        GridSpacingItemDecoration mItemDecoration = new GridSpacingItemDecoration(sColumns, space, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);

        // Scrolling down hands control to onLoadMore through this listener.
        mRecyclerView.setDownwardLoadListener(this);

        // The adapter gets this fragment's own list object, so the appends and clears made here
        // are what it shows.
        adapter = new SessionsAdapter(sessions);
        adapter.setListener(this);

        mRecyclerView.setAdapter(adapter);

        mSwipeRefresh.setColorSchemeResources(R.color.accent);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    private void cancelTask() {
        if (sessionTask == null)
            return;

        // A running task is cancelled with interruption allowed; a finished task is left as it is.
        if (!sessionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            sessionTask.cancel(true);
            sessionTask = null;
        }
    }

    private void resetSessions() {
        cancelTask();
        // The size is read before clear so the removal notice covers every old row: with 35 rows,
        // positions 0 to 34 are removed.
        int itemCount = sessions.size();
        sessions.clear();
        adapter.notifyItemRangeRemoved(0, itemCount);

        totalCount = -1;
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped but the list is still cleared. onLoadMore then only
        // shows the connection status, so rows return on a later load, such as after a reconnect.
        if (!ConnectionUtilities.isInternetConnected()) {
            mSwipeRefresh.setRefreshing(false);
        }

        resetSessions();
        onLoadMore();
    }

    @Override
    public void onMqttMessage(final int messageType,
                              final String message,
                              final MqttTopic topic) {
        // For types 11 and 12 the message is passed to getSession where onActivityResult passes a
        // place id, and the result replaces the matching row. An empty message is ignored.
        switch (messageType) {
            case 11:
            case 12:
                if (TextUtils.isEmpty(message))
                    return;
                SmaresPartnerApi.with().getSession(message,
                        true,
                        new UpdateSessionCallback(this));
                break;
        }
    }

    @Override
    public void openDetails(final Session session) {
        final Intent intent = new Intent(getContext(), SessionDetailsActivity.class);
        // The details screen shares request code 101 with the order screen, so onActivityResult
        // treats both returns the same way.
        intent.putExtra("__session", session);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onConnectionChanged(boolean hasConnection) {
        super.onConnectionChanged(hasConnection);
        // On reconnect a load starts only when no rows are shown; existing rows are kept as they
        // are.
        if (!hasConnection)
            showConnectionStatus();
        else if (sessions.isEmpty()) {
            onLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // Another page request is running. Releasing the lock lets a later scroll try again.
        if (sessionTask != null) {
            mRecyclerView.setLoaded();
            return;
        }

        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            mRecyclerView.setLoaded();
            return;
        }

        int pageSize = Utilities.getInstance().getInteger(R.integer.pageSize);
        int loadedItems = sessions.size();
        int page = 1;

        // request the next page, or stop once everything has been loaded
        if (totalCount != -1) {

            // Traced with pageSize 20: 40 rows loaded out of 55 gives page 1 + 40/20 = 3. With 55
            // of 55 loaded, the method returns without a request.
            if (totalCount > loadedItems) {
                page = 1 + (loadedItems / pageSize);
            } else if (totalCount <= loadedItems)
                return;
        }

        PlaceSearchCriteria filterCriteria = new PlaceSearchCriteria(pageSize, page, false);

        // The returned task is stored so that further calls wait until onFinish clears it.
        sessionTask = SmaresPartnerApi.with()
                .getPlaces(filterCriteria, sessionsCallback);
    }

    @Override
    public void closeSession(final Session session) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return;
        }

        // A session with any new orders is not closed; only a toast is shown.
        final int newOrderCount = session.getNewOrderCount();
        if (newOrderCount > 0) {
            Toast.makeText(getActivity(), R.string.msg_close_session_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // The request is sent only after the user confirms. The callback receives the session so
        // it can update the right row afterwards.
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            final CloseSessionCallback callback = new CloseSessionCallback(this, session);

            SmaresPartnerApi.with().closeSession(
                    session.getPlaceId(),
                    true,
                    null, callback);
        };

        final DialogUtilities dialogUtilities = DialogUtilities.of(getActivity());
        dialogUtilities.showConfirmDialog(101,
                R.string.title_close_session,
                R.string.msg_confirm_close_session,
                listener);
    }

    @Override
    public void printBill(final Session session) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return;
        }

        final PrintUtilities printUtilities = PrintUtilities.create(getActivity());
        // True prints on the local printer; the document is sent by place id.
        printUtilities.printDocument(session.getPlaceId(), true);
    }

    @Override
    public void printReceipt(final Session session) {
        // The same call as printBill with the flag false. The row menu shows this item only when
        // the organization has a remote printer.
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return;
        }

        final PrintUtilities printUtilities = PrintUtilities.create(getActivity());
        printUtilities.printDocument(session.getPlaceId(), false);
    }

    @Override
    public void printSummary(final Session session) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return;
        }

        final PrintUtilities printUtilities = PrintUtilities.create(getActivity());
        // Summary printing uses the overload without the flag.
        printUtilities.printDocument(session.getPlaceId());
    }

    @Override
    public void openOrder(final Session session) {
        final Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("__place_id", session.getPlaceId());
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results refresh anything. The place id is expected under this key, and
        // the fetched session replaces the row with that place id.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 101:
                final String placeId = data.getStringExtra("__result_place_id");

                final UpdateSessionCallback callback = new UpdateSessionCallback(this);
                SmaresPartnerApi.with()
                        .getSession(placeId, true, callback);
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sessions, container, false);
        setRootView(rootView);
        // Views must be bound before setupRecyclerView uses them.
        ButterKnife.bind(this, rootView);
        setupRecyclerView();

        // Restored rows are kept; only an empty list starts loading page 1.
        if (sessions.isEmpty())
            onLoadMore();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels a page request that is still in flight.
        if (sessionTask != null)
            sessionTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Messages on the SESSIONS topic arrive in onMqttMessage.
        subscribeMqtt(new MqttTopic[]{MqttTopic.SESSIONS});
    }

    /**
     * Runs one close request: a progress dialog from onStart to onFinish, a toast on failure and a
     * row update on success. Each step that needs the fragment gets it from getFragment().get()
     * and does nothing when that is null.
     */
    private static class CloseSessionCallback extends SmaresCallback<Void> {
        private Session session;
        private ProgressDialog progressDialog;

        CloseSessionCallback(final SessionsFragment sessionsFragment,
                             final Session session) {
            super(sessionsFragment);

            this.session = session;
        }

        public void onSessionClosed(final Void result) {
            final SessionsFragment fragment = (SessionsFragment) getFragment().get();
            if (fragment == null)
                return;
            // Clears the session id and puts it in the row of its place, which a refetch may have
            // replaced since, and redraws that row without a refetch.
            session.setSessionId(null);
            for (int i = 0; i < fragment.sessions.size(); i++) {
                if (fragment.sessions.get(i).getPlaceId().equals(session.getPlaceId())) {
                    fragment.sessions.set(i, session);
                    fragment.adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        public void onFailure(final Exception e) {
            e.printStackTrace();
            final SessionsFragment fragment = (SessionsFragment) getFragment().get();
            if (fragment == null)
                return;
            Toast.makeText(fragment.getActivity(),
                    R.string.msg_close_session_failed,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public void onResult(final Void data) {
            onSessionClosed(data);
        }

        @Override
        public void onStart() {
            final SessionsFragment fragment = (SessionsFragment) getFragment().get();
            if (fragment == null)
                return;
            // The dialog is kept so that onFinish can dismiss it. If onStart found no fragment,
            // onFinish sees null and skips the dismiss.
            progressDialog = ProgressDialog.show(fragment.getActivity(), null,
                    fragment.getString(R.string.msg_closing_session));
        }
    }

    /**
     * Fetches one session and swaps it into the row with the same place id. A session whose place
     * id is not in the list is dropped, not added.
     */
    private static class UpdateSessionCallback extends SmaresCallback<Session> {

        UpdateSessionCallback(final SessionsFragment sessionsFragment) {
            super(sessionsFragment);
        }

        public void onSessionUpdated(final Session result) {
            if (result == null)
                return;
            final SessionsFragment fragment = (SessionsFragment) getFragment().get();
            if (fragment == null)
                return;
            // Only the first matching row is replaced, and only that row is redrawn.
            for (int i = 0; i < fragment.sessions.size(); i++) {
                Session session = fragment.sessions.get(i);
                if (session.getPlaceId().equals(result.getPlaceId())) {
                    fragment.sessions.set(i, result);
                    fragment.adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        public void onFinish() {
            final SessionsFragment fragment = (SessionsFragment) getFragment().get();
            if (fragment == null)
                return;
            // Releases the load lock. sessionTask is the page request's, left for its own callback
            // to clear.
            fragment.mRecyclerView.setLoaded();
        }

        @Override
        public void onResult(final Session data) {
            onSessionUpdated(data);
        }
    }
}
