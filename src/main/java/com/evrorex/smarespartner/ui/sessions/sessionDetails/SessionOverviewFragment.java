/*
 * Shows the totals of one session and a payment screen that splits the total over several payer
 * rows, then hands closing, printing and fee changes to the host through SessionOverviewCallback.
 * The host pushes data through updateOverview, which stores the session, fills the summary and
 * calls updatePaymentView to recompute split amounts; nothing is drawn until the views are bound
 * and the session is open. Split rows live in splitViews, each tagged with its SplitViewHolder, in
 * the same order as splitsContainer's children, and after initViews at least one row always
 * exists. Fee and charge dialogs report back through AddFeesDialogCallback and
 * ChargePaymentCallback and are told apart by their fragment tags.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.ui.views.SwipeNumberPicker;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.utilities.ViewUtilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.PaymentMethod;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittablePayment;

import icepick.State;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SessionOverviewFragment extends BaseFragment implements AddFeesDialogCallback, ChargePaymentCallback {
    //region Statics
    private static final String DIALOG_DELIVERY_CHARGES = "__dialog_delivery_charges";
    private static final String DIALOG_DISCOUNT = "__dialog_discount";
    /**
     * The split position is appended to this prefix, e.g. "__dialog_charge_payment_2" for the
     * third row, and onPaymentConfirmed strips it off to find the row again.
     */
    private static final String DIALOG_CHARGE_PAYMENT = "__dialog_charge_payment_";
    //endregion

    //region Butter Knife fields
    @BindView(R.id.root)
    View root;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.overviewContainer)
    View overviewContainer;

    @BindView(R.id.splitsContainer)
    LinearLayout splitsContainer;

    @BindView(R.id.splitCountPicker)
    SwipeNumberPicker splitCountPicker;

    @BindView(R.id.paymentContainer)
    View paymentContainer;

    @BindView(R.id.lblNothing)
    View lblNothing;

    @BindView(R.id.actionsContainer)
    View actionsContainer;

    @BindView(R.id.txtTotalAmount)
    TextView txtTotalAmount;

    @BindView(R.id.txtTotal)
    TextView txtTotal;

    @BindView(R.id.txtSubtotal)
    TextView txtSubtotal;

    @BindView(R.id.txtDiscount)
    TextView txtDiscount;

    @BindView(R.id.txtReturned)
    TextView txtReturned;

    @BindView(R.id.txtDeliveryCharges)
    TextView txtDeliveryCharges;

    @BindView(R.id.lblVAT)
    TextView lblVAT;

    @BindView(R.id.txtVAT)
    TextView txtVAT;

    @BindView(R.id.rowVat)
    TableRow rowVat;

    @BindView(R.id.rowReturned)
    View rowReturned;

    @BindView(R.id.txtSessionDuration)
    TimeTrackableTextView txtSessionDuration;

    @BindView(R.id.txtSessionNo)
    TextView txtSessionNo;

    @BindView(R.id.btnDiscount)
    Button btnDiscount;

    @BindView(R.id.btnDeliveryCharges)
    Button btnDeliveryCharges;

    @BindView(R.id.btnPreview)
    Button btnPreview;

    @BindView(R.id.btnPrint)
    Button btnPrint;

    @BindView(R.id.btnPayment)
    Button btnPayment;

    @BindView(R.id.btnCloseSession)
    Button btnCloseSession;

    @BindView(R.id.btnCloseAndPrint)
    Button btnCloseAndPrint;
    //endregion

    private Session session;
    /**
     * Set only when the host is SessionDetailsActivity; every action handler returns early while
     * it is null.
     */
    private SessionOverviewCallback callback;
    /**
     * Reveal started by the latest onPaymentClick; closePaymentView reverses it, or just swaps
     * visibilities when it is null.
     */
    private SupportAnimator paymentAnimator;

    /**
     * isSplitEqually true means every row but the last gets the even split; it turns false once a
     * non-last row is charged another amount and is reset in closePaymentView.
     */
    @State
    boolean isPaymentVisible = false, isSplitEqually = true, archiveMode;
    /**
     * Index in this list equals the position given to each row's SplitViewHolder and the child
     * index in splitsContainer, because rows are only added and removed at the end.
     */
    private ArrayList<View> splitViews = new ArrayList<>();

    @OnClick
    public void onAddDeliveryChargesClick(View view) {
        // The result comes back through onFeesChanged, which recognises it by the
        // DIALOG_DELIVERY_CHARGES tag; the dialog goes on the child fragment manager so this
        // fragment is the one notified.
        AddFeesDialog.newInstance(R.string.delivery_charges, session.getDeliveryCharges(), session.getSubtotal(), false).show(getChildFragmentManager(), DIALOG_DELIVERY_CHARGES);
    }

    @OnClick
    public void onAddDiscountClick(View view) {
        AddFeesDialog.newInstance(R.string.discount, session.getDiscount(), session.getSubtotal(), true).show(getChildFragmentManager(), DIALOG_DISCOUNT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment with the activity as overviewFragment; onDetach clears both
        // links again.
        if (getActivity() instanceof SessionDetailsActivity) {
            callback = (SessionDetailsActivity) getActivity();
            ((SessionDetailsActivity) getActivity()).overviewFragment = this;
        }
    }

    @OnClick
    public void onCloseAndPrintClick(View view) {
        if (callback == null)
            return;

        // closeSession gets one payment per split row, in row order, with a print request here and
        // without one in onCloseSessionClick.
        List<SubmittablePayment> splitPayments = buildSplitPayments();
        callback.closeSession(splitPayments, true);
    }

    @OnClick
    public void onCloseSessionClick(View view) {
        if (callback == null)
            return;

        List<SubmittablePayment> splitPayments = buildSplitPayments();
        callback.closeSession(splitPayments, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_session_overview_content, container, false);
        setRootView(rootView);
        ButterKnife.bind(this, rootView);
        Intent intent = getActivity().getIntent();
        // The intent extra, when present, overrides any restored archiveMode; it must be read
        // before initViews, which hides the payment button in archive mode.
        if (intent.hasExtra("__archive_mode"))
            archiveMode = intent.getBooleanExtra("__archive_mode", false);
        initViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        session = null;
        callback = null;
        if (getActivity() instanceof SessionDetailsActivity) {
            ((SessionDetailsActivity) getActivity()).overviewFragment = null;
        }
        super.onDetach();
    }

    @OnClick
    public void onPaymentClick(View view) {
        if (callback == null)
            return;

        if (archiveMode) {
            return;
        }

        // The reveal centres on the horizontal middle of root and the vertical middle of the
        // payment button, and its radius reaches the farthest corner, e.g. a 1080x1920 root with
        // the button centre at y 1600 gives x 540, max_x 540, max_y 1600 and a radius of about
        // 1688.7.
        int x = root.getWidth() / 2;
        int y = btnPayment.getTop() + btnPayment.getHeight() / 2;
        int max_x = Math.max(x, root.getWidth() - x);// Max width
        int max_y = Math.max(y, root.getHeight() - y);// Max height
        float finalRadius = (float) Math.hypot(max_x, max_y); // Pythagoras

        paymentAnimator = ViewAnimationUtils.createCircularReveal(paymentContainer, x, y, 0, finalRadius);
        paymentAnimator.setInterpolator(new AccelerateInterpolator(2));
        paymentAnimator.setDuration(400);
        paymentAnimator.addListener(new SupportAnimator.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart() {
                // The payment container must be visible while it is revealed; the overview is
                // hidden only at the end, once the reveal covers it.
                paymentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                overviewContainer.setVisibility(View.INVISIBLE);
            }
        });
        paymentAnimator.start();
        isPaymentVisible = true;
    }

    @OnClick
    public void onPreviewPrintClick(View view) {
        if (callback == null)
            return;

        callback.previewReceipt();
    }

    @OnClick
    public void onPrintClick(View view) {
        if (callback == null)
            return;

        Organization organization = AppPreference.getInstance().getOrganization();
        boolean hasLocalPrinter = AppPreference.getInstance().isPrintActive();
        boolean hasRemotePrinter = organization != null && organization.isHasRemotePrinter();

        // A local printer takes precedence over a remote one; with neither nothing happens, and
        // initViews hides the button in that case.
        if (hasLocalPrinter) {
            callback.printLocally();
        } else if (hasRemotePrinter) {
            callback.printRemotely();
        }
    }

    @Override
    public void onFeesChanged(DialogFragment fragment, BigDecimal amount) {
        String tag;
        // The dialog tag says which fee changed; a tag matching neither constant is ignored.
        if (fragment == null || (tag = fragment.getTag()) == null)
            return;

        if (callback == null)
            return;

        switch (tag) {
            case DIALOG_DISCOUNT:
                callback.onDiscountChanged(amount);
                break;
            case DIALOG_DELIVERY_CHARGES:
                callback.onDeliveryChargesChanged(amount);
                break;
        }
    }

    @Override
    public void onPaymentConfirmed(DialogFragment fragment, BigDecimal total, BigDecimal paidAmount) {
        String tag;
        if (fragment == null || (tag = fragment.getTag()) == null)
            return;

        if (callback == null)
            return;

        // Recovers the row from the dialog tag, e.g. "__dialog_charge_payment_1" gives position 1.
        int position = Integer.parseInt(tag.replace(DIALOG_CHARGE_PAYMENT, ""));
        SplitViewHolder holder = (SplitViewHolder) splitViews.get(position).getTag();
        holder.setAmount(total);
        holder.setPaidAmount(paidAmount);

        int splitCount = splitViews.size();
        BigDecimal splitAmount = session.getEvenSplitAmount(splitCount);

        // Only a non-last row charged something other than the even split ends equal splitting;
        // the last row is recomputed as the remainder anyway.
        if (position < splitViews.size() - 1 && total.compareTo(splitAmount) != 0) {
            isSplitEqually = false;
        }

        // Recomputes the rows so the last one absorbs whatever the charged rows leave of the
        // total.
        updatePaymentView();
    }

    @SuppressLint("StringFormatMatches")
    public void updateOverview(Session session) {
        Log.d(tag, "updateOverview()");
        this.session = session;

        // May run before onCreateView binds the views; the session is still stored for
        // updatePaymentView and later calls.
        if (txtSubtotal == null)
            return;

        boolean open = session != null && session.isOpen();
        lblNothing.setVisibility(open ? View.GONE : View.VISIBLE);
        // The visible screen follows isPaymentVisible, so after a restore the payment screen
        // reappears if it was open.
        overviewContainer.setVisibility(open && !isPaymentVisible ? View.VISIBLE : View.INVISIBLE);
        paymentContainer.setVisibility(open && isPaymentVisible ? View.VISIBLE : View.INVISIBLE);

        if (!open)
            return;

        BigDecimal amountTotal = session.getTotal();
        String strSubtotal = Utilities.formatCurrency(session.getSubtotal(), false);
        String strDiscount = Utilities.formatCurrency(session.getDiscount(), false);
        String strDelivery = Utilities.formatCurrency(session.getDeliveryCharges(), false);
        String strReturned = Utilities.formatCurrency(session.getReturned(), false);
        String strTotal = Utilities.formatCurrency(amountTotal, true);

        txtSubtotal.setText(strSubtotal);
        txtDeliveryCharges.setText(strDelivery);
        txtDiscount.setText(strDiscount);
        txtReturned.setText(strReturned);
        txtTotal.setText(strTotal);


        Organization organization = AppPreference.getInstance().getOrganization();
        boolean isVatEnabled = organization != null && organization.isVATEnabled();
        rowVat.setVisibility(isVatEnabled ? View.VISIBLE : View.GONE);

        if (isVatEnabled) {
            // Dividing by 100 always has an exact decimal result, so this unscaled divide cannot
            // throw; e.g. a total of 200 at 5% gives 10.
            BigDecimal amountVAT = amountTotal.multiply(organization.getVATPercentage()).divide(BigDecimal.valueOf(100));
            String strVAT = Utilities.formatCurrency(amountVAT, false);
            lblVAT.setText(getString(R.string.start_vat, organization.getVATPercentage()));
            txtVAT.setText(strVAT);
        }

        // compareTo instead of equals so a returned amount of 0.00 also counts as zero and hides
        // the row.
        boolean hasReturnedItems = session.getReturned().compareTo(BigDecimal.ZERO) != 0;
        rowReturned.setVisibility(hasReturnedItems ? View.VISIBLE : View.GONE);

        txtSessionNo.setText(String.format("#%s", session.getReceiptNo()));
        txtSessionDuration.setEnabled(false);
        txtSessionDuration.setDigitalClock(true);
        txtSessionDuration.setDate(session.getOpenedAtDate());
        txtSessionDuration.setCurrentDate(session.getClosedAtDate());

        updatePaymentView();
    }

    /**
     * Rows before the last get the even split when isSplitEqually holds, or keep their own
     * amounts; the last row takes the total minus their sum. E.g. total 100, three rows charged 30
     * and 50 leave 20 for the last; with one row the loop is skipped and it gets the whole total.
     */
    public void updatePaymentView() {
        Log.d(tag, "updatePaymentView()");
        if (txtTotalAmount == null)
            return;

        if (session == null || !session.isOpen())
            return;

        String strTotal = Utilities.formatCurrency(session.getTotal(), true);
        txtTotalAmount.setText(strTotal);

        int splitCount = splitViews.size();
        BigDecimal total = BigDecimal.ZERO;
        if (splitCount > 1) {
            BigDecimal splitAmount = session.getEvenSplitAmount(splitCount);

            for (int i = 0; i < splitCount - 1; i++) {
                SplitViewHolder holder = (SplitViewHolder) splitViews.get(i).getTag();
                if (isSplitEqually) {
                    holder.setAmount(splitAmount);
                    total = total.add(splitAmount);
                } else {
                    total = total.add(holder.getAmount());
                }
            }
        }

        // the last split takes whatever remains of the total
        BigDecimal splitAmount = session.getTotal().subtract(total);
        ((SplitViewHolder) splitViews.get(splitCount - 1).getTag()).setAmount(splitAmount);
    }

    private void initViews() {
        ViewUtilities.setStartDrawableWithTint(btnDiscount, R.drawable.ic_discount, R.color.icon_tint);
        ViewUtilities.setStartDrawableWithTint(btnDeliveryCharges, R.drawable.ic_delivery, R.color.icon_tint);
        ViewUtilities.setStartDrawableWithTint(btnPreview, R.drawable.ic_preview, R.color.icon_tint);
        ViewUtilities.setStartDrawableWithTint(btnPrint, R.drawable.ic_printer, R.color.icon_tint);
        ViewUtilities.setStartDrawableWithTint(btnPayment, R.drawable.ic_money_white, android.R.color.white);
        ViewUtilities.setStartDrawableWithTint(btnCloseSession, R.drawable.ic_close_session, android.R.color.white);
        ViewUtilities.setStartDrawableWithTint(btnCloseAndPrint, R.drawable.ic_close_and_print, android.R.color.white);

        Organization organization = AppPreference.getInstance().getOrganization();
        boolean hasPrinter = AppPreference.getInstance().isPrintActive();
        boolean hasRemotePrinter = organization != null && organization.isHasRemotePrinter();
        // Label and visibility mirror the choice onPrintClick makes: remote printing when only a
        // remote printer exists, hidden when there is none.
        if (!hasPrinter && hasRemotePrinter) {
            btnPrint.setText(R.string.btn_print_remotely);
        } else if (!hasPrinter && !hasRemotePrinter) {
            btnPrint.setVisibility(View.INVISIBLE);
        }

        toolbar.setNavigationOnClickListener(this::onBackClick);
        splitCountPicker.setOnValueChangeListener(this::onSplitCountChanged);

        // The payment screen starts with a single row holding the whole total.
        addSplits(1, false);

        if (archiveMode) {
            btnPayment.setVisibility(View.GONE);
        }
    }

    private boolean onSplitCountChanged(SwipeNumberPicker picker, int oldVal, int newVal, boolean fromUser) {
        // Adds or removes the difference; equal values reach removeSplits with 0, which does
        // nothing.
        if (oldVal < newVal) {
            addSplits(newVal - oldVal, true);
        } else {
            removeSplits(oldVal - newVal, true);
        }
        return true;
    }

    private void onBackClick(View view) {
        closePaymentView();
    }

    /**
     * Any listeners on the reversed animator are replaced so the reverse shows the overview at its
     * start and hides the payment container at its end.
     */
    public void closePaymentView() {
        Log.d(tag, "closePaymentView()");
        if (paymentAnimator != null) {
            SupportAnimator temp = paymentAnimator.reverse();
            paymentAnimator = null;

            temp.removeAllListeners();
            temp.addListener(new SupportAnimator.SimpleAnimatorListener() {
                @Override
                public void onAnimationStart() {
                    overviewContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd() {
                    paymentContainer.setVisibility(View.INVISIBLE);
                }
            });
            temp.start();

        } else {
            overviewContainer.setVisibility(View.VISIBLE);
            paymentContainer.setVisibility(View.INVISIBLE);
        }

        // Trims back to one row, since removeSplits stops there, and keeps the picker in step;
        // equal splitting starts over the next time.
        removeSplits(splitViews.size(), true);
        isSplitEqually = true;
        isPaymentVisible = false;
    }

    //region Split Views

    private void addSplits(int count, boolean fromZero) {
        // Adds one row per recursive call; only the outermost call, with fromZero true, recomputes
        // amounts, so a batch triggers one update.
        if (count == 0)
            return;

        int index = splitViews.size();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_split, splitsContainer, false);
        SplitViewHolder holder = new SplitViewHolder(view, index);
        // Every row's pay button goes to onSplitPayClick, which finds the row from the button's
        // parent.
        holder.btnPay.setOnClickListener(this::onSplitPayClick);
        view.setTag(holder);

        splitsContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        splitViews.add(view);

        addSplits(count - 1, false);

        if (fromZero) {
            updatePaymentView();
        }
    }

    private void removeSplits(int count, boolean levelAboveZero) {
        // Removes rows from the end and never goes below one; only the outermost call, with
        // levelAboveZero true, recomputes amounts.
        if (count == 0)
            return;

        int size = splitViews.size();
        if (size == 1)
            return;

        splitsContainer.removeViewAt(size - 1);
        splitViews.remove(size - 1);

        // Keeps the picker's value equal to the real row count, which can stay above what was
        // asked for when only one row is left.
        splitCountPicker.setValue(splitViews.size(), false);

        removeSplits(count - 1, false);

        if (levelAboveZero) {
            updatePaymentView();
        }
    }

    public void onSplitPayClick(View view) {
        // The pay button must be a direct child of the row view, because the holder is read from
        // its parent's tag.
        View rootView = (View) view.getParent();
        SplitViewHolder holder = (SplitViewHolder) rootView.getTag();
        int position = holder.getPosition();
        // Only non-last splits get an editable amount, because the last one already takes the
        // remainder.
        boolean editable = position != splitViews.size() - 1;
        ChargePaymentDialog dialog = ChargePaymentDialog.newInstance(editable, holder.getAmount(), holder.getPaidAmount());
        String dialogTag = DIALOG_CHARGE_PAYMENT + position;
        dialog.show(getChildFragmentManager(), dialogTag);
    }

    private List<SubmittablePayment> buildSplitPayments() {
        List<SubmittablePayment> payments = new ArrayList<>();
        // One payment per row, in row order, with the amount currently shown on that row.
        for (View view : splitViews) {
            SplitViewHolder holder = (SplitViewHolder) view.getTag();
            BigDecimal amount = holder.getAmount();
            // The spinner's selected item id is used as the payment method number, after the
            // adjustment below.
            int position = (int) holder.spnPaymentMethod.getSelectedItemId();
            // spinner item 2 maps to payment method value 3
            if (position == 2) position = 3;

            SubmittablePayment payment = new SubmittablePayment();
            payment.setAmount(amount);
            payment.setPaymentMethod(PaymentMethod.valueOf(position));
            payments.add(payment);
        }
        return payments;
    }

    //endregion
}
