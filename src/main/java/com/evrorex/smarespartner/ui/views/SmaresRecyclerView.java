/*
 * Wraps a list view with two extras: an empty view that cross-fades with the list as the adapter's
 * item count reaches or leaves zero, and load-more callbacks fired when scrolling comes near
 * either end. The adapter observer and setEmptyView feed changes into updateEmptyView, which picks
 * the fade direction from the item count and the empty view's current alpha. The scroll listener
 * is added only while attached to a window. Once it fires a callback it stays quiet until
 * setLoaded clears the loading flag.
 */
package com.evrorex.smarespartner.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.OnLoadMoreListener;

public class SmaresRecyclerView extends RecyclerView{

    private int emptyViewId;
    private View emptyView;

    private OnLoadMoreListener upwardLoadListener;
    private OnLoadMoreListener downwardLoadListener;
    /**
     * Set just after a load callback fires and cleared only by setLoaded, so one approach to an
     * end triggers a single request, not one per scroll event.
     */
    private boolean loading;

    public SmaresRecyclerView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public SmaresRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public SmaresRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }


    /**
     * Scrolling down (dy > 0) can only trigger the downward listener, and scrolling up (dy < 0)
     * only the upward one; horizontal-only scrolls (dy == 0) trigger neither.
     */
    final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (loading)
                return;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            // With a layout manager of any other kind both positions stay 0, so a downward scroll
            // fires only when there are at most 5 items, and any upward scroll fires.
            int lastVisibleItem = 0;
            int firstVisibleItem = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            }
            else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Only the first span's position is read from the per-span arrays.
                lastVisibleItem = staggeredGridLayoutManager.findLastVisibleItemPositions(null)[0];
                firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
            }

            // request more items when within 5 positions of either end
            if (dy > 0 && totalItemCount <= lastVisibleItem + 5) {
                // A missing listener returns before loading is set, so later scroll events keep
                // checking the threshold. Example: 20 items with position 15 last visible gives 20
                // <= 15 + 5, so the downward listener fires.
                if (downwardLoadListener == null) return;
                downwardLoadListener.onLoadMore();
                loading = true;
            } else if (dy < 0 && firstVisibleItem <= 5) {
                if (upwardLoadListener == null) return;
                upwardLoadListener.onLoadMore();
                loading = true;
            }
        }
    };


    /**
     * Reads the optional emptyView attribute; 0 means none was given, which updateEmptyView treats
     * as "nothing to look up".
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SmaresRecyclerView, defStyle, 0);
        try {
            emptyViewId = a.getResourceId(R.styleable.SmaresRecyclerView_emptyView, 0);
        }
        finally {
            a.recycle();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so repeated attach cycles never leave two copies
        // of the listener registered.
        addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(scrollListener);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        Adapter currentAdapter = getAdapter();
        // The observer moves from the old adapter to the new one before the switch.
        // updateEmptyView runs after super.setAdapter so it reads the new adapter's count.
        if (currentAdapter != null) currentAdapter.unregisterAdapterDataObserver(dataObserver);
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        super.setAdapter(adapter);
        updateEmptyView();
    }

    public void setDownwardLoadListener(OnLoadMoreListener downwardLoadListener) {
        this.downwardLoadListener = downwardLoadListener;
    }

    public void setEmptyView(View emptyView) {
        if (this.emptyView != null) this.emptyView.setVisibility(GONE);
        this.emptyView = emptyView;
        // Starting at alpha 0 makes the new empty view count as hidden, so updateEmptyView fades
        // it in if the list is empty.
        if (this.emptyView != null) this.emptyView.setAlpha(0);
        updateEmptyView();
    }

    public void setLoaded() {
        // Must be called once the requested items have arrived, or no further load callbacks will
        // fire.
        loading = false;
    }

    public void setUpwardLoadListener(OnLoadMoreListener upwardLoadListener) {
        this.upwardLoadListener = upwardLoadListener;
    }


    /**
     * Only full changes, inserts and removals refresh the empty view; other adapter notifications
     * are not overridden.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }
    };


    void updateEmptyView() {
        Adapter adapter = getAdapter();
        if (adapter == null) return;

        // The id from the layout attribute is resolved lazily against the root view and cached in
        // emptyView, so the empty view can sit anywhere in the same hierarchy.
        if (emptyView == null && emptyViewId != 0)
            emptyView = getRootView().findViewById(emptyViewId);

        if (emptyView == null)
            return;

        int itemCount = adapter.getItemCount();

        // The empty view's alpha marks the current state: 1 means shown, 0 means hidden. Only a
        // mismatch with the item count starts an animation, so repeated notifications with the
        // same count do nothing.
        if (itemCount == 0 && emptyView.getAlpha() != 1.f) {
            emptyView.animate()
                    .alpha(1.f)
                    .setStartDelay(0)
                    .setDuration(600)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            emptyView.setVisibility(VISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // This hides the list itself, not the empty view, once the empty view
                            // has fully faded in.
                            setVisibility(INVISIBLE);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) { }
                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    })
                    .start();
            // At the same time the list fades out over the same 600 ms. Its listener is cleared so
            // one left from an earlier animation is not reused.
            animate()
                    .alpha(0.f)
                    .setStartDelay(0)
                    .setDuration(600)
                    .setListener(null)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
        else if (itemCount > 0 && emptyView.getAlpha() != 0.f) {
            // Items are present but the empty view is not fully hidden: the empty view fades out
            // over 400 ms while the list fades back in.
            emptyView.animate()
                    .alpha(0.f)
                    .setStartDelay(0)
                    .setDuration(400)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The list is made visible at the start, because the empty branch may
                            // have left it INVISIBLE.
                            setVisibility(VISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            emptyView.setVisibility(GONE);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) { }
                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    })
                    .start();
            animate()
                    .alpha(1.f)
                    .setStartDelay(0)
                    .setDuration(400)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }
}
