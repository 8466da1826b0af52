/*
 * Shows one order as a card in a RecyclerView list and turns taps on it into status changes
 * through the adapter's listener. bind fills the card from an Order and keeps that order in a
 * field that the click and menu handlers read later. onClick and onMenuItemClick pick a target
 * status and pass it to updateStatus, which asks the listener to accept it, colors the loading
 * cover and starts animateCover. animateCover reveals the cover, shows a loader for two seconds,
 * then asks the listener to apply the change and hides the cover. The coverShown flag, shared by
 * these methods, makes onClick and onMenuItemClick ignore input while a cover animation runs.
 */
package com.evrorex.smarespartner.ui.orders;

import android.animation.Animator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import pl.droidsonroids.gif.GifImageView;

public class OrderViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.txtPlace)
    TextView txtPlace;
    /**
     * Bound to the txtLetter view; bind writes the order's serial number here only when the stored
     * organization has serials enabled.
     */
    @BindView(R.id.txtLetter)
    TextView txtSerial;
    @BindView(R.id.txtService)
    TextView txtService;
    @BindView(R.id.txtTime)
    TimeTrackableTextView txtTime;
    @BindView(R.id.txtStatus)
    TextView txtStatus;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnStart)
    Button btnStart;
    @BindView(R.id.btnMore)
    ImageButton btnMore;
    @BindView(R.id.loadingCover)
    ViewGroup loadingCover;
    @BindView(R.id.imgLoading)
    GifImageView imgLoading;


    /**
     * The item view itself; its size sets the reveal geometry and its background color follows the
     * order status.
     */
    private final CardView cardView;
    /**
     * Kept so the listener is read from the adapter at each use; it may be null, or be replaced
     * through setListener after this holder is created.
     */
    private final OrdersAdapter adapter;

    /**
     * The order last passed to bind; the click and menu handlers act on it, so they rely on bind
     * having run first.
     */
    private Order order;
    /**
     * True from the start of the reveal until the cover's closing animation ends; it stops a
     * second status change from starting over a running one.
     */
    private boolean coverShown = false;
    /**
     * Set by animateCover and cleared once the cover is hidden again.
     */
    private SupportAnimator revealAnimator;

    public OrderViewHolder(View itemView, OrdersAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        // The cast requires the root of the inflated layout to be a CardView.
        this.cardView = (CardView) itemView;
        ButterKnife.bind(this, cardView);
    }

    /**
     * Grows the cover as a circle from near the tapped control, waits with a loader, then asks the
     * listener to apply the status and closes the cover.
     */
    private void animateCover(View clickedView, OrderStatus status) {
        int interpolatedFraction = 2;
        int cx = clickedView.getLeft() + clickedView.getWidth() / 2;
        // Integer division comes first: for a card 300 px high and a 48 px button, 48 / 3 = 16,
        // times 2 = 32, so cy = 268.
        int cy = this.cardView.getHeight() - clickedView.getHeight() / 3 * interpolatedFraction;
        // The radius reaches the farthest card corner from (cx, cy): with width 400 and cx = 100,
        // dx = 300, dy = max(268, 32) = 268, radius = hypot(300, 268) ≈ 402.
        int dx = Math.max(cx, this.cardView.getWidth() - cx);
        int dy = Math.max(cy, this.cardView.getHeight() - cy);
        float finalRadius = (float) Math.hypot(dx, dy);
        revealAnimator = ViewAnimationUtils.createCircularReveal(this.loadingCover, cx, cy, 0.0F, finalRadius);
        revealAnimator.setInterpolator(new AccelerateInterpolator(2));
        revealAnimator.setDuration(532);
        revealAnimator.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
                // Set as the reveal begins, so taps made during the reveal are already ignored.
                coverShown = true;
                loadingCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                imgLoading.setImageResource(R.drawable.loader1);
                // Used only as a two-second wait; onTick does nothing.
                new CountDownTimer(2000, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The position is read after the wait, so it is the item's position at
                        // that moment rather than at the tap.
                        boolean statusChanged = adapter.getListener().changeOrderStatusInList(OrderViewHolder.this, getAdapterPosition(), status);
                        // If the listener applied the change the cover fades to transparent;
                        // otherwise alpha animates to 1, so the cover stays opaque for the 400 ms
                        // before it is hidden.
                        loadingCover.animate().setStartDelay(0).setDuration(400).alpha(statusChanged ? 0 : 1).setInterpolator(new DecelerateInterpolator(2)).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Returns the cover to hidden, fully opaque and without an image,
                                // so the next reveal starts from the same state; clearing
                                // coverShown last re-enables taps.
                                loadingCover.setVisibility(View.INVISIBLE);
                                loadingCover.setAlpha(1);
                                imgLoading.setImageDrawable(null);
                                revealAnimator = null;
                                coverShown = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }
                }.start();
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        revealAnimator.start();
    }

    /**
     * Runs only when a listener exists and updateOrderStatusAt returns true for this position and
     * status; in every other case nothing on the card changes.
     */
    public void updateStatus(View clickedView, OrderStatus status) {
        if (adapter.getListener() != null && adapter.getListener().updateOrderStatusAt(getAdapterPosition(), status)) {
            // Stays 0 for any status not listed below, such as NEW.
            int coverColor = 0;
            switch (status) {
                case IN_PROGRESS:
                    coverColor = R.color.m_status_inprogress;
                    break;
                case POSTPONED:
                    coverColor = R.color.m_status_postponed;
                    break;
                case CANCELED:
                    coverColor = R.color.m_status_cancelled;
                    break;
                case DONE:
                    coverColor = R.color.m_status_done;
                    break;
            }
            loadingCover.setBackgroundResource(coverColor);
            animateCover(clickedView, status);
        }
    }

    /**
     * Called by the adapter for each position; recycled holders get a new order here, and every
     * later click acts on that order.
     */
    public void bind(Order order) {
        this.order = order;

        this.txtPlace.setText(order.getPlaceName());

        Drawable img;
        Drawable statusBackground;

        int txtStatusRes = 0;
        // Defaults are the start label and accept color; only IN_PROGRESS switches to the complete
        // label and the secondary color.
        int txtBtnRes = R.string.start;
        int colorBtnRes = R.color.button_accept;
        int colorBackRes = 0;
        int colorBackBtnRes = 0;
        // Only NEW, IN_PROGRESS and POSTPONED are drawn; for any other status the method returns
        // here after setting just the place text, so the other views keep what they last showed.
        switch (order.getOrderStatus()) {
            case NEW:
                colorBackRes = R.color.card_new;
                colorBackBtnRes = R.color.m_status_new;
                img = Utilities.getInstance().getDrawable(R.drawable.ic_order_new);
                txtStatusRes = R.string.new_v;
                break;
            case IN_PROGRESS:
                colorBackRes = R.color.card_in_progress;
                colorBackBtnRes = R.color.m_status_inprogress_light;
                colorBtnRes = R.color.button_secondary;
                img = Utilities.getInstance().getDrawable(R.drawable.ic_order_inprogress);
                txtStatusRes = R.string.in_progress;
                txtBtnRes = R.string.complete;
                break;
            case POSTPONED:
                colorBackRes = R.color.card_postponed;
                colorBackBtnRes = R.color.m_status_postponed_light;
                img = Utilities.getInstance().getDrawable(R.drawable.ic_order_postponed);
                txtStatusRes = R.string.postponed;
                break;
            default:
                return;
        }
        this.btnStart.setText(txtBtnRes);
        this.btnStart.setTextColor(Utilities.getInstance().getColor(colorBtnRes));
        statusBackground = Utilities.getInstance().getDrawable(R.drawable.shape_transparent_round3);
        // SRC_ATOP tints the icon white and the rounded shape with the status color while keeping
        // each drawable's own shape.
        img.setColorFilter(Utilities.getInstance().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        statusBackground.setColorFilter(Utilities.getInstance().getColor(colorBackBtnRes), PorterDuff.Mode.SRC_ATOP);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtStatus, img, null, null, null);
        txtStatus.setBackground(statusBackground);
        txtStatus.setText(Utilities.getInstance().getString(txtStatusRes).toUpperCase());

        cardView.setCardBackgroundColor(Utilities.getInstance().getColor(colorBackRes));

        // Falls back from the service name to an item count, for example three items give the
        // x_articles plural for 3, and to an empty text when both are missing.
        String service = "";
        if (!TextUtils.isEmpty(order.getServiceName())) {
            service = order.getServiceName();
        } else if (!Utilities.isNullOrEmpty(order.getItems())) {
            service = Utilities.getInstance().getQuantityString(R.plurals.x_articles, order.getItems().size());
        }
        this.txtService.setText(service);

        // When serials are disabled, or no organization is stored, the field is not written at all.
        Organization organization = AppPreference.getInstance().getOrganization();
        if (organization != null && organization.isSerialEnabled()) {
            this.txtSerial.setText(order.getSerialNumber());
        }

        this.txtTime.setDate(order.getCreateAtDate());
        // Pushes the place text clear of the status label on the side where that label sits,
        // mirrored for right-to-left layouts.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtPlace.getLayoutParams();
        boolean isRtlLayout = Utilities.isRtlLayout();
        // In a left-to-right layout a label 120 px wide whose right edge is at 300 gives 120 + 300
        // + 20 = 440 px of end margin. Before the first layout pass width and position are 0, so
        // the margin is then only 20.
        int margin = txtStatus.getWidth() + (isRtlLayout ? txtStatus.getLeft() : txtStatus.getRight()) + 20;
        if (isRtlLayout) {
            lp.setMargins(margin, 0, 0, 0);
        } else {
            lp.setMargins(0, 0, margin, 0);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false here leaves the selection unhandled while no listener is set or a cover
        // animation runs.
        if (adapter.getListener() == null || coverShown) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.postpone_order:
                // The menu item is not a view, so the more button serves as the origin of the
                // reveal.
                updateStatus(btnMore, OrderStatus.POSTPONED);
                return true;
            case R.id.notify_client:
                adapter.getListener().printOrder(order);
                return true;
            case R.id.print_order:
                adapter.getListener().printOrderWithTotals(order);
                return true;
        }
        return false;
    }

    @OnClick({R.id.root, R.id.btnStart, R.id.btnCancel})
    public void onClick(View clickedView) {
        if (adapter.getListener() == null || coverShown) {
            return;
        }
        // Stays null when the start button is pressed on a CANCELED or DONE order, and is passed
        // on as is.
        OrderStatus status = null;
        switch (clickedView.getId()) {
            case R.id.btnStart:
                switch (order.getOrderStatus()) {
                    case NEW:
                    case POSTPONED:
                        status = OrderStatus.IN_PROGRESS;
                        break;
                    case IN_PROGRESS:
                        status = OrderStatus.DONE;
                        break;
                }
                break;
            case R.id.btnCancel:
                status = OrderStatus.CANCELED;
                break;
            // Any other id is the card root: it opens the order's details and changes no status.
            default:
                adapter.getListener().showOrderDetails(order, getAdapterPosition());
                return;
        }
        updateStatus(clickedView, status);
    }

    @OnClick(R.id.btnMore)
    public void onMoreClick(View v) {
        // Builds a new popup on each press, so item visibility and titles always reflect the
        // current order status and printer settings.
        Organization organization = AppPreference.getInstance().getOrganization();
        boolean hasMainPrinter = AppPreference.getInstance().isPrintActive();
        boolean hasRemotePrinter = organization != null && organization.isHasRemotePrinter();

        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setGravity(Gravity.END);
        popupMenu.inflate(R.menu.orders_menu);

        MenuItem postponeItem = popupMenu.getMenu().findItem(R.id.postpone_order);
        MenuItem printItem = popupMenu.getMenu().findItem(R.id.print_order);

        OrderStatus orderStatus = order.getOrderStatus();
        // Postponing is offered only for NEW and IN_PROGRESS orders.
        postponeItem.setVisible((orderStatus == OrderStatus.NEW || orderStatus == OrderStatus.IN_PROGRESS));
        String postpone = Utilities.getInstance().getString(R.string.postpone);
        int color = Utilities.getInstance().getColor(R.color.button_postpone);
        SpannableString spannableString = new SpannableString(postpone);
        // The span covers the whole title, coloring every character of it.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), 0);
        postponeItem.setTitle(spannableString);

        boolean isFinished = orderStatus == OrderStatus.CANCELED || orderStatus == OrderStatus.DONE;

        // Printing is shown only with the main printer active and for orders that are neither
        // canceled nor done.
        printItem.setVisible(hasMainPrinter && !isFinished);
        if (hasMainPrinter && !hasRemotePrinter) {
            // Only the title changes. The item keeps the print_order id, so onMenuItemClick still
            // routes it to printOrderWithTotals.
            printItem.setTitle(R.string.notify_client);
        }


        popupMenu.show();
    }
}
