/*
 * Shows places in a grid that loads them page by page from the partner API. Pull-to-refresh clears
 * the grid and starts again from page 1. onCreateView binds the views, builds the grid and
 * requests the first page when no places were restored; the recycler view's downward-load listener
 * calls onLoadMore, which derives the next page number from how many places are held. Only one
 * request runs at a time: task is set when a request starts and cleared in the callback's
 * onFinish. Tapping a place opens the NFC screen for it when the device has an NFC adapter.
 */
package com.evrorex.smarespartner.ui.places;

import android.content.Intent;
import android.nfc.NfcAdapter;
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
import com.evrorex.smarespartner.ui.nfc.NfcActivity;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.PlaceCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.PlaceSearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public class PlaceFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
		PlaceClickListener {
	@Keep
	public static final FragmentMetadata METADATA = new FragmentMetadata(
			Utilities.getInstance().getString(R.string.tab_place), false, 0, 0);
	@BindView(R.id.recyclerView) SmaresRecyclerView mRecyclerView;
	@BindView(R.id.swipeRefresh) SwipeRefreshLayout mSwipeRefresh;
	/**
	 * -1 means no page has arrived yet, so onLoadMore asks for page 1 without comparing against a
	 * total.
	 */
	@State int totalCount = -1;
	@State ArrayList<Place> places = new ArrayList<>();
	private PlaceAdapter adapter;
	private SmaresTask<?> task;
	/**
	 * Appends each received page to places and announces only the new range to the adapter. The
	 * refresh spinner is shown when a request starts and hidden after it ends.
	 */
	private final SmaresCallback<PlaceCollection> callback
			= new SmaresCallback<PlaceCollection>() {
		private CountDownTimer timer;

		@Override
		public void onResult(PlaceCollection collection) {
			if (collection == null) {
				return;
			}
			List<Place> items = collection.getPlaces();
			// totalCount is stored even when the page is empty, so a later onLoadMore can tell
			// that everything is loaded.
			totalCount = collection.getTotalCount();
			if (Utilities.isNullOrEmpty(items)) {
				return;
			}
			// Example: 20 places are held and 10 arrive, so rows 20 to 29 are announced as
			// inserted.
			int startIndex = places.size();
			int itemCount = items.size();
			places.addAll(items);
			adapter.notifyItemRangeInserted(startIndex, itemCount);
		}

		@Override
		public void onFinish() {
			// Keep the refresh indicator visible briefly before hiding it
			timer = new CountDownTimer(500, 400) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// The views may already be unbound when the 500 ms countdown ends, and
					// unbinding sets mSwipeRefresh to null.
					if (mSwipeRefresh != null) {
						mSwipeRefresh.setRefreshing(false);
					}
				}
			};
			timer.start();
			mRecyclerView.setLoaded();
			// Clearing task lets onLoadMore start the next request.
			task = null;
		}

		@Override
		public void onStart() {
			if (mSwipeRefresh != null && !mSwipeRefresh.isRefreshing()) {
				mSwipeRefresh.setRefreshing(true);
			}
		}
	};

	private void setupRecyclerView() {
		int spanCount = Utilities.getInstance().getSpanCount(180);
		int spacing = Utilities.getInstance().getDimensionPixelSize(R.dimen.item_spacing);
		// The grid and the spacing decoration use the same span count, so the gaps line up with
		// the columns.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
		GridSpacingItemDecoration spacingItemDecoration
				= new GridSpacingItemDecoration(spanCount, spacing, false);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(spacingItemDecoration);
		mRecyclerView.setDownwardLoadListener(this);
		// The adapter wraps the same places list that the callback and clearPlaces change, so
		// their notify calls describe it.
		adapter = new PlaceAdapter(places);
		adapter.setListener(this);
		mRecyclerView.setAdapter(adapter);
		mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
		mSwipeRefresh.setOnRefreshListener(this);
	}

	private void cancelTask() {
		// Only an unfinished task is cancelled; a finished task stays in the field.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			task = null;
		}
	}

	private void clearPlaces() {
		cancelTask();
		// The size is read before clearing so the removal notice covers every row. Resetting
		// totalCount to -1 makes the next load ask for page 1.
		int itemCount = places.size();
		places.clear();
		adapter.notifyItemRangeRemoved(0, itemCount);
		totalCount = -1;
	}

	@Override
	public void onRefresh() {
		if (!ConnectionUtilities.isInternetConnected()) {
			mSwipeRefresh.setRefreshing(false);
		}
		// Clearing first and then loading restarts paging from page 1.
		clearPlaces();
		onLoadMore();
	}

	@Override
	public void onPlaceClick(Place place) {
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
		// On a device without NFC, the tap does nothing.
		if (nfcAdapter == null) {
			return;
		}
		Intent intent = new Intent(getContext(), NfcActivity.class);
		// The place reaches NfcActivity under the "__place" extra.
		intent.putExtra("__place", place);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// A request is already pending, so no second request is started.
		if (task != null) {
			mRecyclerView.setLoaded();
			return;
		}
		if (!ConnectionUtilities.isInternetConnected()) {
			showConnectionStatus();
			mRecyclerView.setLoaded();
			return;
		}
		int pageSize = Utilities.getInstance().getInteger(R.integer.places_count_per_load);
		// Page numbers start at 1. With a page size of 10, 30 of 45 places held gives page 1 +
		// 30/10 = 4, and 25 held gives 1 + 2 = 3. Once the total is reached, nothing is requested.
		int pageNumber = 1;
		if (totalCount != -1) {
			int size = places.size();
			if (totalCount > size) {
				pageNumber += size / pageSize;
			} else if (totalCount <= size) {
				// every place is already loaded
				return;
			}
		}
		PlaceSearchCriteria searchCriteria = new PlaceSearchCriteria(pageSize, pageNumber, false);
		// The returned task is kept so onLoadMore and cancelTask can see a pending request.
		task = SmaresPartnerApi.with().getPlaces((SearchCriteria) searchCriteria, callback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_places, container, false);
		setRootView(view);
		ButterKnife.bind(this, view);
		setupRecyclerView();
		// Restored places are reused as they are; only an empty list triggers the first load.
		if (places.isEmpty()) {
			onLoadMore();
		}
		return view;
	}
}
