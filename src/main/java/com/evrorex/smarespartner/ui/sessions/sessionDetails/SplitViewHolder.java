/*
 * Holds the views and amounts of one numbered split row. The constructor binds the row's views and
 * labels the row, setAmount shows the amount due, and the paid amount is kept only in memory.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;
import java.util.Locale;

class SplitViewHolder {
    private View itemView;
    private int position;
    private BigDecimal amount;
    private BigDecimal paidAmount;

    @BindView(R.id.txtNo)
    TextView txtNo;

    @BindView(R.id.txtAmount)
    TextView txtAmount;

    @BindView(R.id.spnPaymentMethod)
    Spinner spnPaymentMethod;

    @BindView(R.id.btnPay)
    TextView btnPay;

    SplitViewHolder(View view, int pos) {
        this.itemView = view;
        this.position = pos;

        ButterKnife.bind(this, this.itemView);

        // The position is zero-based but shown one-based and padded to two digits: 0 gives #01, 11
        // gives #12, 99 gives #100.
        txtNo.setText(String.format(Locale.US, "#%02d", pos + 1));

        // Both amounts start at zero, so the getters return zero until a caller sets a value.
        this.amount = BigDecimal.ZERO;
        this.paidAmount = BigDecimal.ZERO;
    }

    public int getPosition() {
        return position;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
        String amountAsString = Utilities.formatCurrency(amount, false);
        this.txtAmount.setText(amountAsString);
    }

    public BigDecimal getAmount(){
        return this.amount;
    }

    /**
     * Stores the value only; unlike setAmount, it changes no view.
     */
    public void setPaidAmount(BigDecimal amount){
        this.paidAmount = amount;
    }

    public BigDecimal getPaidAmount(){
        return this.paidAmount;
    }


}
