/*
 * Shows closed sessions page by page in a grid, with pull-to-refresh and a search box. onLoadMore
 * builds a page request from the list size and the server's total. SessionLoaderCallback appends
 * the results to the list the adapter shares, and its onFinish clears task, which lets the next
 * page be requested. Refresh and search both go through reset, which empties the list and sets
 * totalCount back to -1, so paging starts again at page 1. The search text, total and loaded list
 * survive state saving, and a non-empty restored list is shown without a new request.
 */
package com.evrorex.smarespartner.ui.archive;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.OnLoadMoreListener;
import com.evrorex.smarespartner.ui.FragmentMetadata;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.ui.sessions.sessionDetails.SessionDetailsActivity;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.ThreadUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SessionCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SessionSearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ArchiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, ArchiveListener
{
    @BindView(R.id.mRecyclerView)
    SmaresRecyclerView mRecyclerView;

    @BindView(R.id.mSwipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    @State
    String searchQuery = "";

    /**
     * -1 means no response has arrived since the last reset, so onLoadMore asks for page 1 without
     * comparing against a total.
     */
    @State
    int totalCount = -1;

    /**
     * The adapter is given this same list instance; the callback appends to it and reset clears
     * it, each followed by a matching notify call.
     */
    @State
    ArrayList<Session> sessions = new ArrayList<>();

    private ArchiveAdapter adapter;

    @Keep
    public static final FragmentMetadata METADATA = new FragmentMetadata(Utilities.getInstance().getString(R.string.lbl_archive), false, 0, 0);
    /**
     * Non-null while a request is pending; onLoadMore starts no other request until the callback's
     * onFinish sets it back to null.
     */
    private SmaresTask<?> task;

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        // The first text change reported after the listener is attached is skipped and starts no
        // search.
        private boolean ignoreNextChange = true;
        private final long delayMillis = 1000; // 1 second
        private Timer timer = new Timer();

        // Timer callbacks run on the timer's own thread, so the query is stored and the refresh
        // started on the main thread, where the list and adapter are touched.
        private void search(final String query) {
            ThreadUtilities.runOnMainThread(() -> {
                searchQuery = query;
                onRefresh();
            });
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The user explicitly called search, cancel any pending search timer.
            timer.cancel();
            search(query);

            return true;
        }

        @Override
        public boolean onQueryTextChange(final String query) {
            if (ignoreNextChange) {
                // the first change is ignored
                ignoreNextChange = false;
                return false;
            }

            // Start a delayed search task.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    search(query);
                }
            };

            // A cancelled java.util.Timer cannot schedule again, so each keystroke drops the old
            // timer and its pending search and makes a new one. For example, three characters
            // typed 300 ms apart start a single search, one second after the last.
            timer.cancel();
            timer = new Timer();
            timer.schedule(task, delayMillis);
            return true;
        }
    };

    private void setupRecyclerView()
    {
        int spanCount = Utilities.getInstance().getSpanCount(290);
        int spacingInPixels = Utilities.getInstance().getDimensionPixelSize(R.dimen.grid_item_spacing);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(spanCount, spacingInPixels, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(gridSpacingItemDecoration);
        // Calls this fragment's onLoadMore when the list wants more items below.
        mRecyclerView.setDownwardLoadListener(this);

        adapter = new ArchiveAdapter(sessions);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);

        mSwipeRefresh.setColorSchemeResources(R.color.accent);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    private void cancelTask()
    {
        if (task != null)
        {
            // Only an unfinished task is cancelled and dropped; a finished one is cleared by the
            // callback's onFinish.
            if (task.getStatus() != AsyncTask.Status.FINISHED)
            {
                task.cancel(true);
                task = null;
            }
        }
    }

    private void reset()
    {
        cancelTask();
        // The size is read before clear so the adapter learns how many rows went away; after clear
        // it would be 0.
        int size = sessions.size();
        sessions.clear();
        adapter.notifyItemRangeRemoved(0, size);
        totalCount = -1;
    }

    @Override
    public void onRefresh()
    {
        // When offline the spinner is stopped here, because the reset still runs and onLoadMore
        // then shows the connection status without sending a request.
        if (!ConnectionUtilities.isInternetConnected())
        {
            mSwipeRefresh.setRefreshing(false);
        }
        reset();
        onLoadMore();
    }

    @Override
    public void onPlaceSelected(Place place)
    {
        // A null selection opens nothing; otherwise the session details screen is opened in
        // archive mode.
        if (place == null) return;

        Intent intent = new Intent(getActivity(), SessionDetailsActivity.class);
        intent.putExtra("__session", place);
        intent.putExtra("__archive_mode", true);
        startActivity(intent);
    }

    @Override
    public void onLoadMore()
    {
        // A pending request means a page is already on its way, so this only calls setLoaded, as
        // onFinish does after a request.
        if (task != null)
        {
            mRecyclerView.setLoaded();
            return;
        }

        if (!ConnectionUtilities.isInternetConnected())
        {
            showConnectionStatus();
            mRecyclerView.setLoaded();
            return;
        }

        // Page numbers start at 1. With pageSize 20, 40 sessions loaded and a total of 55, page
        // becomes 1 + 40 / 20 = 3; with 55 of 55 loaded, the method returns and sends nothing.
        int page = 1;
        int pageSize = Utilities.getInstance().getInteger(R.integer.pageSize);

        int localCount = sessions.size();

        if (totalCount != -1)
        {
            // load next page
            if (totalCount > localCount)
            {
                page += localCount / pageSize;
            }
            // we have reached the count limit
            else if (totalCount <= localCount)
            {
                return;
            }
        }

        // Asks only for closed sessions whose number matches the current search text, which stays
        // empty until the user searches.
        SessionSearchCriteria criteria = new SessionSearchCriteria(pageSize, page);
        criteria.setOnlyClosedSessions(true);
        criteria.setSessionNo(searchQuery);

        // The task is kept so later calls can see that a request is pending, and so onStop can
        // cancel it.
        task = SmaresPartnerApi.with()
                .getSessions(criteria, new SessionLoaderCallback(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // Links the search view to the host activity's searchable configuration, then sends typing
        // to the delayed queryListener.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                getActivity().getComponentName()));

        searchView.setOnQueryTextListener(queryListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.archive_fragment, container, false);
        setRootView(view);
        ButterKnife.bind(this, view);
        setupRecyclerView();

        // A list restored from saved state is shown as it is; only an empty one triggers the first
        // page load.
        if (sessions.isEmpty())
        {
            onLoadMore();
        }

        return view;
    }

    @Override
    public void onStop()
    {
        // A pending request is cancelled on stop, so its results are not applied while the
        // fragment is stopped.
        cancelTask();
        super.onStop();
    }

    /**
     * Receives the start, result and finish of each request. It reaches the fragment only through
     * getFragment(), whose get() may return null, and each handler then does nothing.
     */
    private static class SessionLoaderCallback extends SmaresCallback
    {
        private CountDownTimer refreshTimer;

        SessionLoaderCallback(ArchiveFragment fragment)
        {
            super(fragment);
        }

        public void handleCollection(SessionCollection collection)
        {
            ArchiveFragment fragment = (ArchiveFragment) getFragment().get();

            if (fragment == null) return;

            if (collection != null)
            {
                List<Session> sessions = collection.getSessions();

                // Every page replaces the stored total, which onLoadMore compares with the list
                // size.
                fragment.totalCount = collection.getTotalCount();

                if (!Utilities.isNullOrEmpty(sessions))
                {
                    // New sessions go at the end: with 20 shown and 20 received, rows 20 to 39 are
                    // reported as inserted.
                    int start = fragment.sessions.size();
                    int count = sessions.size();
                    fragment.sessions.addAll(sessions);
                    fragment.adapter.notifyItemRangeInserted(start, count);
                }
            }
        }

        @Override
        public void onResult(Object result)
        {
            handleCollection((SessionCollection) result);
        }

        @Override
        public void onStart()
        {
            ArchiveFragment fragment = (ArchiveFragment) getFragment().get();

            if (fragment == null) return;

            // The spinner is only switched on when it is not already showing from a pull.
            if (fragment.mSwipeRefresh != null && !fragment.mSwipeRefresh.isRefreshing())
            {
                fragment.mSwipeRefresh.setRefreshing(true);
            }
        }

        @Override
        public void onFinish()
        {
            ArchiveFragment fragment = (ArchiveFragment) getFragment().get();

            if (fragment == null) return;

            // The spinner is hidden 500 ms later by the timer's onFinish; onTick has nothing to
            // do.
            refreshTimer = new CountDownTimer(500, 400)
            {
                @Override
                public void onFinish()
                {
                    if (fragment.mSwipeRefresh != null)
                    {
                        fragment.mSwipeRefresh.setRefreshing(false);
                    }
                }

                public void onTick(long millisUntilFinished) { }
            };
            refreshTimer.start();
            // These run at once, not after the delay; clearing task allows onLoadMore to request
            // the next page.
            fragment.mRecyclerView.setLoaded();
            fragment.task = null;
        }
    }

}
