/*
 * Actions a session row can request, each given the Session bound to that row; SessionsFragment
 * implements all six.
 */
package com.evrorex.smarespartner.ui.sessions;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;

public interface SessionsListener {
    void openDetails(Session session);

    void closeSession(Session session);

    void printBill(Session session);

    void printReceipt(Session session);

    void printSummary(Session session);

    void openOrder(Session session);
}
