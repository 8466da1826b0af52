/*
 * Shows the items of one category in a grid and lets the user switch each item on or off.
 * newInstance stores the category in a field marked @State, and setupRecyclerView builds the grid
 * and an ItemsViewAdapter that is given this fragment and that category. onActivate and
 * onDeactivate receive the item and its view holder. When online they send an activate or
 * deactivate request; when offline they flip the switch back and send nothing.
 * ChangeItemStatusCallback flips the item's available flag on success and rebinds the item's row
 * on both success and failure.
 */
package com.evrorex.smarespartner.ui.items;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;

import icepick.State;

public class ItemsFragment extends BaseFragment implements ItemChangeStateListener {

  @State
  Category mCategory;

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindDimen(R.dimen.fragment_items_list_spacing)
  int spacing;

  private ItemsViewAdapter adapter;

  /**
   * Sets the category before any view exists; setupRecyclerView reads it when the view is created.
   */
  public static ItemsFragment newInstance(final Category category) {
    final ItemsFragment fragment = new ItemsFragment();
    fragment.mCategory = category;

    return fragment;
  }

  public ItemsFragment() {
  }

  /**
   * spacing is filled in by view binding, so this runs only after ButterKnife.bind. The span count
   * from getSpanCount(260) goes to both the layout manager and the spacing decoration.
   */
  private void setupRecyclerView() {
    final int spanCount = Utilities.getInstance()
            .getSpanCount(260);

    final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
    final GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(
            spanCount,
            spacing,
            false
    );

    // Tells the recycler that changes to the items do not change its own size.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.addItemDecoration(gridSpacingItemDecoration);

    this.adapter = new ItemsViewAdapter(this, this.mCategory);
    recyclerView.setAdapter(this.adapter);
  }

  /**
   * Offline, this reverts the switch and returns false. Otherwise it sends the request and returns
   * true before the server answers, so true means only that the request was sent.
   */
  @Override
  public boolean onActivate(final Item item, final ItemsViewAdapter.ItemViewHolder viewHolder) {
    if (!ConnectionUtilities.isInternetConnected()) {
      // Undo item state change
      showConnectionStatus();
      viewHolder.switchActive.setChecked(!viewHolder.switchActive.isChecked());
      return false;
    }

    Log.i(tag, "onActivateItemClick(Item)");

    SmaresPartnerApi.with()
            .activateItem(
                    item.getId(),
                    new ChangeItemStatusCallback(this, item)
            );
    return true;
  }

  /**
   * Same flow as onActivate, but it sends deactivateItem.
   */
  @Override
  public boolean onDeactivate(final Item item, final ItemsViewAdapter.ItemViewHolder viewHolder) {
    if (!ConnectionUtilities.isInternetConnected()) {
      // Undo item state change
      showConnectionStatus();
      viewHolder.switchActive.setChecked(!viewHolder.switchActive.isChecked());
      return false;
    }

    Log.i(tag, "onDeactivateItemClick(Item)");

      SmaresPartnerApi.with()
              .deactivateItem(
                      item.getId(),
                      new ChangeItemStatusCallback(this, item));

    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.items, container, false);
    setRootView(view);

    ButterKnife.bind(this, view);
    setupRecyclerView();

    return view;
  }

    /**
     * Keeps the item it changes and finds its row again with indexOf in the category's item list,
     * so that list must still hold the same object.
     */
    private static class ChangeItemStatusCallback extends SmaresCallback<Void> {
        private final Item item;

        ChangeItemStatusCallback(final ItemsFragment target, final Item item) {
            super(target);
            this.item = item;
        }

        @Override
        public void onResult(Void result) {
            onStatusChanged(result);
        }

        @Override
        public void onFailure(Exception ex) {
            // On failure the item flag is unchanged, so the row is rebound and its switch moves
            // back to match it.
            ex.printStackTrace();
            final ItemsFragment fragment = (ItemsFragment) getFragment().get();
            if (fragment != null)
                fragment.adapter.notifyItemChanged(fragment.mCategory.getItems().indexOf(item));
        }

        /**
         * On success, flips the stored available flag to match the change made on the server, then
         * rebinds the row so the switch is drawn from the new flag. Example: an active item
         * switched off becomes available false once deactivate succeeds.
         */
        public void onStatusChanged(Void result) {
            final ItemsFragment fragment = (ItemsFragment) getFragment().get();
            if (fragment == null)
                return;

            item.setAvailable(!item.getAvailable());

            final int itemPosition = fragment.mCategory.getItems()
                    .indexOf(item);

            fragment.adapter.notifyItemChanged(itemPosition);
        }
    }
}
