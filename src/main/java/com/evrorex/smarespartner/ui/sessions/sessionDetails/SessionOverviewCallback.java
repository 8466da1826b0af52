/*
 * Actions the session overview fragment hands to its host: closing with per-split payments and a
 * print choice, fee changes from its dialogs, and receipt preview and printing.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittablePayment;

import java.math.BigDecimal;
import java.util.List;

public interface SessionOverviewCallback {
    void closeSession(List<SubmittablePayment> splitPayments, boolean printReceipt);

    void onDeliveryChargesChanged(BigDecimal deliveryCharges);

    void onDiscountChanged(BigDecimal discount);

    void previewReceipt();

    void printLocally();

    void printRemotely();
}
