/*
 * Shows the contents of the shared Cart as a list with subtotal and total, and lets the user open
 * an item's details, delete items with undo, edit an order note and check out. Cart data flows
 * from the static Cart store through CartAdapter into CartItemViewHolder rows. Tapping a row calls
 * showItemDetails, which records the row position in currentItemPos; the details sheet's callbacks
 * later use that position to redraw or delete the row. updateOverview is the common refresh step
 * after any cart change: it recomputes totals, then animates between the empty state and the list.
 * The category list from the starting intent is used to look up the catalog Item behind each cart
 * entry.
 */
package com.evrorex.smarespartner.ui.captain.cart;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.BottomSheetCallback;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.ui.bases.BaseBottomSheet;
import com.evrorex.smarespartner.ui.captain.itemDetails.ItemDetailsSheet;
import com.evrorex.smarespartner.ui.captain.itemDetails.ItemSheetCallback;
import com.evrorex.smarespartner.ui.views.EmptyState;
import com.evrorex.smarespartner.utilities.CheatSheet;
import com.evrorex.smarespartner.utilities.ColorUtilities;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.DialogUtilities;
import com.evrorex.smarespartner.utilities.DividerItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

import icepick.State;

import java.math.BigDecimal;
import java.util.List;

public class CartActivity extends BaseActivity implements
        BottomSheetCallback, CartClickListener, ItemSheetCallback {

    /**
     * Swiping left or right deletes a row, and dragging is off (no drag flags, onMove returns
     * false). isItemViewSwipeEnabled reads swipeEnabled, so while one deletion is waiting for undo
     * no other row can be swiped.
     */
    private final ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // The cast holds because CartAdapter only creates CartItemViewHolder; h.item is the
            // cart entry last bound to that row.
            CartItemViewHolder h = (CartItemViewHolder) viewHolder;
            deleteItem(h.getAdapterPosition(), h.item);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }
    };
    /**
     * Confirming the offline error dialog still ends the screen with RESULT_OK, the same result a
     * connected checkout returns.
     */
    private final DialogInterface.OnClickListener exitListener = (DialogInterface dialog, int which) -> {
        setResult(Activity.RESULT_OK);
        finish();
    };

    @BindView(R.id.container)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.txtSubtotal)
    TextView txtSubtotal;
    @BindView(R.id.txtTotal)
    TextView txtTotal;
    @BindView(R.id.btnCheckout)
    FloatingActionButton btnCheckout;
    @BindView(R.id.emptyState)
    EmptyState emptyState;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * Adapter position of the row whose details sheet is open, or -1 when none is open. Icepick
     * keeps it across recreation, so sheet callbacks that arrive after a rotation still reach the
     * right row.
     */
    @State
    int currentItemPos = -1;
    private CartAdapter adapter;
    private MenuItem cartMenuItem;
    private List<Category> categories;
    /**
     * False from the moment deleteItem shows its Snackbar until the Snackbar is undone or
     * dismissed.
     */
    private boolean swipeEnabled = true;
    /**
     * Position and item of the deletion that can still be undone; they are reset to -1 and null
     * once the Snackbar ends.
     */
    private int pendingDeletePos;
    private SubmittableItem pendingDeleteItem;

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.activity_cart);

        // The starting intent must carry extras. If the list is absent, categories is null, and
        // every findItem lookup then returns null.
        categories = getIntent().getExtras().getParcelableArrayList("__category_list");

        initToolbar();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Log.i(tag, "onCreateOptionsMenu(Menu)");

        getMenuInflater().inflate(R.menu.menu_cart, menu);
        // The note menu item is cached so updateEmptyState can hide it when the cart is empty.
        cartMenuItem = menu.findItem(R.id.menu_note);
        // Totals and the empty state are first drawn here rather than in onCreate, because
        // updateEmptyState dereferences cartMenuItem, which has only just been assigned.
        updateOverview();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_note:
                showNoteDialog();
                // Unlike the home case, this case breaks and still returns the superclass result.
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Passes the sheet both the catalog Item, which is null when no category contains the id, and
     * the cart entry, then records the row so later sheet callbacks know which position to act on.
     */
    @Override
    public void showItemDetails(final int position, final SubmittableItem item) {
        final Bundle b = new Bundle();
        b.putParcelable("__item", findItem(item.getId()));
        b.putParcelable("__submittable_item", item);

        final ItemDetailsSheet callout = new ItemDetailsSheet();
        callout.setArguments(b);
        callout.show(getSupportFragmentManager(), "ItemSheet");

        currentItemPos = position;
    }

    @Override
    public void onOpened(final BaseBottomSheet sheet) {

    }

    /**
     * The item argument is unused: only the row at currentItemPos is redrawn from Cart and the
     * totals are refreshed, so the Cart entry must already hold the change.
     */
    @Override
    public void onAddToCart(final SubmittableItem item) {
        adapter.notifyItemChanged(currentItemPos);

        updateOverview();
    }

    @Override
    public void onClosed(final BaseBottomSheet sheet) {
        // Clears the row marker so a later callback has no row to act on.
        currentItemPos = -1;
    }

    @Override
    public void onRemoveItem(final SubmittableItem item) {
        // Removal from the details sheet goes through the same undoable path as a swipe, at the
        // position recorded when the sheet opened.
        deleteItem(currentItemPos, item);
    }

    /**
     * Does nothing on an empty cart. When connected it returns RESULT_OK at once; when offline it
     * shows confirm dialog 100, whose confirm button does the same through exitListener.
     */
    @OnClick(R.id.btnCheckout)
    public void onClick(final View view) {
        if (!Cart.isEmpty()) {
            if (ConnectionUtilities.isInternetConnected()) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                DialogUtilities.of(this)
                               .showConfirmDialog(100, R.string.dialogTitle_error, R.string.dialogMsg_submissionFailed, exitListener);
            }
        }
    }

    /**
     * The actual removal happens in onShown, not here; this method only queues the Snackbar and
     * blocks swiping. Example: swiping row 2 shows the Snackbar, then onShown removes the item and
     * notifies position 2. Undo puts it back at index 2; a timeout clears the pending fields and
     * re-enables swiping.
     */
    private void deleteItem(final int pos, final SubmittableItem item) {
        Log.d(tag, String.format("deleteItem(pos: %s, item: %s)", pos, item));

        Snackbar.make(coordinatorLayout, R.string.itemDeleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, _v -> {
                    // Reinserts at the original index so the list order is the same as before the
                    // delete.
                    Cart.addItemAt(pendingDeletePos, pendingDeleteItem);
                    adapter.notifyItemInserted(pendingDeletePos);

                    pendingDeleteItem = null;
                    pendingDeletePos = -1;

                    updateOverview();

                    // Swiping is re-enabled here because onDismissed returns early for the action
                    // event.
                    swipeEnabled = true;
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(final Snackbar sb) {
                        super.onShown(sb);

                        pendingDeleteItem = item;
                        pendingDeletePos = pos;

                        // Removal waits until the Snackbar is on screen, so the pending fields are
                        // always set before any undo can run.
                        Cart.removeItem(pendingDeleteItem);
                        adapter.notifyItemRemoved(pendingDeletePos);

                        updateOverview();
                    }

                    @Override
                    public void onDismissed(final Snackbar sb, final int event) {
                        super.onDismissed(sb, event);

                        // An undo dismissal has already been handled by the action lambda, which
                        // restored the item and reset the state.
                        if (event == DISMISS_EVENT_ACTION) return;

                        pendingDeleteItem = null;
                        pendingDeletePos = -1;

                        swipeEnabled = true;
                    }
                })
                .show();

        // Runs right away, before onShown fires, so no second swipe can start a second pending
        // deletion in between.
        swipeEnabled = false;
    }

    private void initToolbar() {
        Log.i(tag, "initToolbar()");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The app bar is painted white, and on Lollipop and later the status bar gets a darkened
        // shade of the same color from ColorUtilities.
        final int titleColor = Utilities.getInstance().getColor(R.color.white_100);

        final AppBarLayout appBarLayout = findViewById(R.id.appBar);
        appBarLayout.setBackgroundColor(titleColor);

        // setStatusBarColor exists only from API 21. The color takes effect only with the
        // translucent flag cleared and the system-bar-background flag set.
        if (Utilities.isLollipopOrHigher()) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ColorUtilities.darken(titleColor, 0.85f));
        }
    }

    private void initView() {
        Log.i(tag, "initView()");

        adapter = new CartAdapter(categories);
        adapter.setClickListener(this);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 86.0f, 0.0f, 1.0f));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list size changes as items are added and removed, so a fixed size is not declared.
        mRecyclerView.setHasFixedSize(false);
        // The list sits inside a NestedScrollView, which does the scrolling, so the RecyclerView's
        // own nested scrolling is turned off.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(mRecyclerView);

        CheatSheet.setup(btnCheckout);

        initEmptyState();
    }

    /**
     * Sets the starting visibility with no animation. It writes alpha as exactly 1 or 0 so that
     * updateEmptyState's alpha checks later find a settled state and animate only on a real
     * change.
     */
    private void initEmptyState() {
        Log.i(tag, "initEmptyState()");

        emptyState.setVisibility(View.GONE);

        if (Cart.isEmpty()) {
            emptyState.setAlpha(1.0f);
            emptyState.setVisibility(View.VISIBLE);

            nestedScrollView.setAlpha(0.0f);
            nestedScrollView.setVisibility(View.INVISIBLE);

            btnCheckout.hide();
        } else {
            emptyState.setAlpha(0.0f);
            emptyState.setVisibility(View.GONE);

            nestedScrollView.setAlpha(1.0f);
            nestedScrollView.setVisibility(View.VISIBLE);

            btnCheckout.show();
        }
    }

    /**
     * The alpha of emptyState serves as the record of what is on screen: it animates only when the
     * cart's emptiness disagrees with it. Example: deleting the last item gives isEmpty true while
     * alpha is 0, so the empty state fades in over 200 ms, the list fades out and the button
     * hides. Any further call while alpha is already 1 only updates the menu item.
     */
    private void updateEmptyState() {
        Log.d(tag, "updateEmptyState()");

        final boolean isEmpty = Cart.isEmpty();

        // Present empty view
        if (isEmpty && emptyState.getAlpha() != 1.0f) {
            emptyState.animate()
                      .alpha(1.0f)
                      .setStartDelay(0)
                      .setDuration(200)
                      .setInterpolator(new DecelerateInterpolator())
                      .setListener(new Animator.AnimatorListener() {
                          @Override
                          public void onAnimationStart(final Animator animation) {
                              // Made visible at the start so the fade-in can be seen; the list
                              // becomes INVISIBLE only after the fade so it stops taking touches.
                              emptyState.setVisibility(View.VISIBLE);
                          }

                          @Override
                          public void onAnimationEnd(final Animator animation) {
                              nestedScrollView.setVisibility(View.INVISIBLE);
                          }

                          @Override
                          public void onAnimationCancel(final Animator animation) {

                          }

                          @Override
                          public void onAnimationRepeat(final Animator animation) {

                          }
                      })
                      .start();

            nestedScrollView.animate()
                            .alpha(0.0f)
                            .setStartDelay(0)
                            .setDuration(200)
                            .setListener(null)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();

            if (btnCheckout.isShown()) {
                btnCheckout.hide();
            }

            // Present cart item list
        } else if (!isEmpty && emptyState.getAlpha() != 0.0f) {
            emptyState.animate()
                      .alpha(0.0f)
                      .setStartDelay(0)
                      .setDuration(200)
                      .setInterpolator(new DecelerateInterpolator())
                      .setListener(new Animator.AnimatorListener() {
                          @Override
                          public void onAnimationStart(final Animator animation) {
                              nestedScrollView.setVisibility(View.VISIBLE);
                          }

                          @Override
                          public void onAnimationEnd(final Animator animation) {
                              // GONE after the fade, so the hidden empty view no longer takes
                              // touches.
                              emptyState.setVisibility(View.GONE);
                          }

                          @Override
                          public void onAnimationCancel(final Animator animation) {

                          }

                          @Override
                          public void onAnimationRepeat(final Animator animation) {

                          }
                      })
                      .start();

            nestedScrollView.animate()
                            .alpha(1.0f)
                            .setStartDelay(0)
                            .setDuration(200)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();

            if (!btnCheckout.isShown()) {
                btnCheckout.show();
            }
        }

        // The note menu shows only when the cart has items. cartMenuItem must already be set, so
        // onCreateOptionsMenu has to run before this.
        cartMenuItem.setVisible(!Cart.isEmpty());
    }

    /**
     * Linear search across categories, where the first match wins. It returns null for an empty
     * id, a missing category list or no match, and it skips null categories; the logic is the same
     * as CartAdapter.findItem.
     */
    private Item findItem(final String itemId) {
        Log.d(tag, String.format("findItemById(itemId: %s)", itemId));

        if (TextUtils.isEmpty(itemId)) {
            return null;
        } else if (categories == null) {
            return null;
        }

        for (final Category c : categories) {
            if (c == null) continue;

            final Item item = c.findItemById(itemId);

            if (item != null) return item;
        }

        return null;
    }

    private void updateOverview() {
        Log.d(tag, "updateOverview()");

        final BigDecimal total = Cart.getTotal();
        // Both labels come from one Cart total; the subtotal is formatted with the flag false and
        // the total with the flag true.
        final String subtotal = Utilities.formatCurrency(total, false);

        txtSubtotal.setText(subtotal);
        txtTotal.setText(Utilities.formatCurrency(total, true));

        updateEmptyState();
    }

    /**
     * Save stores the edited text with Cart.setNotes and cancel discards it.
     */
    private void showNoteDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle(R.string.title_order_note);
        builder.setView(R.layout.partial_custom_note);
        builder.setPositiveButton(R.string.action_save, (DialogInterface dialog, int which) -> {
            final AlertDialog dlg = (AlertDialog) dialog;
            final EditText noteView = dlg.findViewById(R.id.noteView);

            if (noteView != null) {
                Cart.setNotes(noteView.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.action_cancel, null);

        // The text is prefilled only after show, because a layout passed to setView is inflated
        // when the dialog is shown, so findViewById would find nothing before that.
        final AlertDialog dlg = builder.show();
        final EditText noteView = dlg.findViewById(R.id.noteView);

        if (noteView != null) {
            noteView.setText(Cart.getNotes());
        }
    }

}
