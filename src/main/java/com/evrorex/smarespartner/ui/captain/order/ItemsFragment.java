/*
 * One pager page that lists a category's items in a grid and applies taps to the shared cart. A
 * cell tap adds one unit of the item, a line's remove icon takes one unit off, and a line tap
 * opens the details sheet for that line. After each cart change only the affected cell is redrawn,
 * found by the item's position in the category's list. The category must be set before the view is
 * created, either by newInstance or by state restore.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.BottomSheetCallback;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.ui.bases.BaseBottomSheet;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.ui.captain.itemDetails.ItemDetailsSheet;
import com.evrorex.smarespartner.ui.captain.itemDetails.ItemSheetCallback;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

import icepick.State;

public class ItemsFragment extends BaseFragment implements BottomSheetCallback, ItemClickListener, ItemSheetCallback {

    private ItemsAdapter adapter;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * The adapter is given this category's own item list, so grid positions equal positions in
     * that list.
     */
    @State Category category;

    public static ItemsFragment newInstance(Category category) {
        ItemsFragment itemsFragment = new ItemsFragment();
        itemsFragment.category = category;
        return itemsFragment;
    }

    private void setupRecyclerView() {
        // The column count comes from a helper given 260. The same count goes to the spacing
        // decoration, so the gaps line up with the columns.
        int spanCount = Utilities.getInstance().getSpanCount(260);
        int spacing = Utilities.getInstance().getDimensionPixelSize(R.dimen.padding_small);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), spanCount);
        GridSpacingItemDecoration gsid = new GridSpacingItemDecoration(spanCount, spacing, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(gsid);

        adapter = new ItemsAdapter(category.getItems());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOpened(BaseBottomSheet sheet) { }

    /**
     * Redraws the cell of the item the sheet showed, since its cart lines may have changed while
     * the sheet was open.
     */
    @Override
    public void onClosed(BaseBottomSheet sheet) {
        ItemDetailsSheet frag = (ItemDetailsSheet) sheet;
        int index = category.getItems().indexOf(frag.getItem());
        adapter.notifyItemChanged(index);
    }

    /**
     * The sheet edits the cart's own line, and onClosed refreshes its cell, so nothing is left to
     * do here.
     */
    @Override
    public void onAddToCart(SubmittableItem addedItem) { }

    /**
     * Removes the whole line, as the cart screen does. onClosed then refreshes the cell.
     */
    @Override
    public void onRemoveItem(SubmittableItem removedItem) {
        Cart.removeItem(removedItem);
    }

    @Override
    public void onItemSelected(Item item) {
        // A one-unit line at the item's own price is handed to the cart, and then that item's cell
        // is redrawn.
        SubmittableItem submittableItem = new SubmittableItem(item.getId(), 1, item.getPrice());
        Cart.addOrIncrement(submittableItem);
        int index = category.getItems().indexOf(item);
        adapter.notifyItemChanged(index);
    }

    @Override
    public void onItemDetailsRequested(SubmittableItem item) {
        // The sheet receives the menu item, looked up by the line's id, and the cart line itself,
        // each under a fixed argument key. It is shown through this page's child fragment manager.
        Bundle args = new Bundle();
        Item currentItem = category.findItemById(item.getId());
        args.putParcelable("__item", currentItem);
        args.putParcelable("__submittable_item", item);
        ItemDetailsSheet sheet = new ItemDetailsSheet();
        sheet.setArguments(args);
        sheet.show(getChildFragmentManager(), "ItemSheet");
    }

    @Override
    public void onItemRemoved(SubmittableItem item) {
        // Unlike the sheet's remove, this takes off a single unit.
        Cart.decrementQuantity(item);
        Item currentItem = category.findItemById(item.getId());
        int index = category.getItems().indexOf(currentItem);
        adapter.notifyItemChanged(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_items_captain, container, false);
        setRootView(rootView);
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        return rootView;
    }
}
