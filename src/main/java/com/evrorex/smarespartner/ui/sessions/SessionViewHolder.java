/*
 * Renders one session card in the sessions grid and turns taps on it into SessionsListener calls.
 * bind stores the Session and sets the name, order-count text, total, button visibility and
 * indicator colour from whether the session is open. The click handler and popup menu later act on
 * that stored Session, so bind must run before any click. The listener is fetched from the owning
 * SessionsAdapter at each tap, so a listener set after the holder was created is still used, and a
 * null listener makes every tap do nothing.
 */
package com.evrorex.smarespartner.ui.sessions;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;

/**
 * Fields marked with BindView are filled by SessionViewHolder_ViewBinding when ButterKnife.bind
 * runs in the constructor; that class writes them directly, so they cannot be private.
 */
public class SessionViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.sessionIndicator)
    View sessionIndicator;
    @BindView(R.id.txtPlaceName)
    TextView txtPlaceName;
    @BindView(R.id.txtOrderCount)
    TextView txtOrderCount;
    @BindView(R.id.txtTotal)
    TextView txtTotal;
    @BindView(R.id.btnMore)
    ImageButton btnMore;
    @BindView(R.id.btnCloseSession)
    Button btnCloseSession;
    /**
     * Kept only so each tap can read the adapter's current listener.
     */
    private final SessionsAdapter adapter;
    /**
     * Set by bind and read by every click and menu callback; it is null until the first bind.
     */
    private Session session;

    public SessionViewHolder(final View itemView,
                             final SessionsAdapter adapter) {

        super(itemView);

        ButterKnife.bind(this, itemView);

        this.adapter = adapter;
    }

    /**
     * Builds a new menu each time it opens. Bill printing is shown only when printing is active in
     * AppPreference, and receipt printing only when the stored organization exists and has a
     * remote printer. The summary item keeps the visibility given in the menu resource. Item
     * clicks come back to this holder's onMenuItemClick.
     */
    private void showPopupMenu(final View v) {
        final Organization organization = AppPreference.getInstance().getOrganization();
        final boolean canPrint = AppPreference.getInstance().isPrintActive();
        // A missing organization counts as no remote printer rather than failing.
        final boolean hasRemotePrinter = organization != null && organization.isHasRemotePrinter();
        final PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setGravity(Gravity.END);
        popupMenu.inflate(R.menu.popup_menu_session);
        final MenuItem printBillItem = popupMenu.getMenu()
                .findItem(R.id.menuPrintBill);
        final MenuItem printReceipt = popupMenu.getMenu()
                .findItem(R.id.menuPrintReceipt);

        printBillItem.setVisible(canPrint);
        printReceipt.setVisible(hasRemotePrinter);

        // when only one print option is available it gets the plain title
        if (canPrint && !hasRemotePrinter)
            printBillItem.setTitle(R.string.print);
        else if (hasRemotePrinter && !canPrint)
            printReceipt.setTitle(R.string.print);

        popupMenu.show();
    }

    /**
     * Every field is rewritten on each bind because holders are reused for other rows. The total
     * is written only for open sessions; closed ones hide that field, so stale text left from
     * another row is never visible.
     */
    public void bind(final Session session) {
        this.session = session;
        final boolean isOpen = session.isOpen();

        txtPlaceName.setText(session.getName());
        final int newOrderCount = session.getNewOrderCount();
        final String orderCount;

        if (isOpen) {
            // The plural form is picked by newOrderCount, so one new order and several new orders
            // get different wording.
            orderCount = Utilities.getInstance().getQuantityString(R.plurals.session_new_orders, newOrderCount);
        } else {
            orderCount = Utilities.getInstance().getString(R.string.session_closed);
        }

        txtOrderCount.setText(orderCount);

        if (isOpen) {
            String txtTotalText = Utilities.formatCurrency(session.getTotal(), true);
            txtTotal.setText(txtTotalText);
        }

        // One value drives the total, the close button and the more button, so all three appear
        // only for open sessions.
        final int visible = isOpen ? View.VISIBLE : View.GONE;

        txtTotal.setVisibility(visible);
        btnCloseSession.setVisibility(visible);
        btnMore.setVisibility(visible);

        final int indicatorColorRes;

        // Traced: an open session with 3 new orders gets the new-orders colour, an open one with 0
        // gets the open colour, and a closed one gets the closed colour whatever its count.
        if (!isOpen)
            indicatorColorRes = R.color.indicator_session_closed;
        else if (newOrderCount == 0)
            indicatorColorRes = R.color.indicator_session_open;
        else indicatorColorRes = R.color.indicator_session_new_orders;

        Drawable orderIndicator = Utilities.getInstance().getDrawable(R.drawable.generic_indicator);
        // SRC_ATOP paints the colour only over the drawable's opaque pixels, so the indicator
        // keeps its shape and takes the state colour.
        orderIndicator.setColorFilter(
                Utilities.getInstance().getColor(indicatorColorRes), PorterDuff.Mode.SRC_ATOP);
        sessionIndicator.setBackground(orderIndicator);

    }

    /**
     * Returns true only for the three print items it handles; other items, and any tap while no
     * listener is set, are reported as not consumed.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        final SessionsListener listener = adapter.getListener();
        if (listener == null)
            return false;

        switch (menuItem.getItemId()) {
            case R.id.menuPrintSummary:
                listener.printSummary(session);
                return true;

            case R.id.menuPrintBill:
                listener.printBill(session);
                return true;

            case R.id.menuPrintReceipt:
                listener.printReceipt(session);
                return true;
        }
        return false;
    }

    /**
     * The binding class wires all four views to this method. With no listener it returns at once,
     * so even the overflow menu does not open. btnMore opens the popup instead of calling the
     * listener.
     */
    @OnClick({R.id.placeClickArea, R.id.btnMore, R.id.btnCloseSession, R.id.orderClickArea})
    public void onClick(final View view) {
        final SessionsListener listener = adapter.getListener();
        if (listener == null)
            return;
        final int id = view.getId();
        switch (id) {
            case R.id.placeClickArea:
                listener.openOrder(session);
                break;
            case R.id.btnCloseSession:
                listener.closeSession(session);
                break;
            case R.id.btnMore:
                showPopupMenu(view);
                break;
            case R.id.orderClickArea:
                listener.openDetails(session);
                break;
        }
    }
}
