/*
 * Connects SessionOverviewFragment to its inflated layout. The constructor looks up every view by
 * id, stores each one in a field of the fragment, and routes taps on seven buttons to the
 * fragment's click handlers. unbind undoes all of it: it nulls the fragment's fields and detaches
 * the listeners. It may run only once per binding, and a second call throws. Each lookup throws an
 * exception naming the field when the id is absent or the view has another type, so the layout
 * must keep every id listed here.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.SwipeNumberPicker;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;

/**
 * Holds the fragment strongly from the time the fragment binds its views until unbind is called.
 */
public class SessionOverviewFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and also tests it, so a repeated unbind call can be detected.
   */
  private SessionOverviewFragment target;

  /**
   * These seven view fields keep the clickable buttons apart from the fragment's fields. unbind
   * nulls the fragment's fields first and still needs the buttons to clear their listeners.
   */
  private View viewCloseSession;

  private View viewCloseAndPrint;

  private View viewDiscount;

  private View viewDeliveryCharges;

  private View viewPreview;

  private View viewPrint;

  private View viewPayment;

  /**
   * source is the root view to search. Every view here is required, so a missing id or a view of
   * the wrong class stops binding with an exception whose message uses the description string.
   */
  public SessionOverviewFragment_ViewBinding(final SessionOverviewFragment target, View source) {
    this.target = target;

    // Reused for each button: one lookup feeds the typed field, the kept view and the click
    // listener.
    View view;
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.overviewContainer = Utils.findRequiredView(source, R.id.overviewContainer, "field 'overviewContainer'");
    target.txtSubtotal = Utils.findRequiredViewAsType(source, R.id.txtSubtotal, "field 'txtSubtotal'", TextView.class);
    target.txtDiscount = Utils.findRequiredViewAsType(source, R.id.txtDiscount, "field 'txtDiscount'", TextView.class);
    target.rowReturned = Utils.findRequiredView(source, R.id.rowReturned, "field 'rowReturned'");
    target.txtReturned = Utils.findRequiredViewAsType(source, R.id.txtReturned, "field 'txtReturned'", TextView.class);
    target.txtDeliveryCharges = Utils.findRequiredViewAsType(source, R.id.txtDeliveryCharges, "field 'txtDeliveryCharges'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.rowVat = Utils.findRequiredViewAsType(source, R.id.rowVat, "field 'rowVat'", TableRow.class);
    target.lblVAT = Utils.findRequiredViewAsType(source, R.id.lblVAT, "field 'lblVAT'", TextView.class);
    target.txtVAT = Utils.findRequiredViewAsType(source, R.id.txtVAT, "field 'txtVAT'", TextView.class);
    target.actionsContainer = Utils.findRequiredView(source, R.id.actionsContainer, "field 'actionsContainer'");
    // Looked up untyped first so the same view can receive the listener; castView then checks that
    // it is a Button before it goes into the fragment.
    view = Utils.findRequiredView(source, R.id.btnDiscount, "field 'btnDiscount' and method 'onAddDiscountClick'");
    target.btnDiscount = Utils.castView(view, R.id.btnDiscount, "field 'btnDiscount'", Button.class);
    viewDiscount = view;
    // The debouncing listener ignores repeat taps that arrive before it resets, so a quick double
    // tap runs onAddDiscountClick once; the other buttons behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddDiscountClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDeliveryCharges, "field 'btnDeliveryCharges' and method 'onAddDeliveryChargesClick'");
    target.btnDeliveryCharges = Utils.castView(view, R.id.btnDeliveryCharges, "field 'btnDeliveryCharges'", Button.class);
    viewDeliveryCharges = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddDeliveryChargesClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPreview, "field 'btnPreview' and method 'onPreviewPrintClick'");
    target.btnPreview = Utils.castView(view, R.id.btnPreview, "field 'btnPreview'", Button.class);
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewPrintClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrint, "field 'btnPrint' and method 'onPrintClick'");
    target.btnPrint = Utils.castView(view, R.id.btnPrint, "field 'btnPrint'", Button.class);
    viewPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPayment, "field 'btnPayment' and method 'onPaymentClick'");
    target.btnPayment = Utils.castView(view, R.id.btnPayment, "field 'btnPayment'", Button.class);
    viewPayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaymentClick(v);
      }
    });
    target.txtSessionNo = Utils.findRequiredViewAsType(source, R.id.txtSessionNo, "field 'txtSessionNo'", TextView.class);
    // Checked against the custom TimeTrackableTextView class, so the layout must use that view and
    // not a plain TextView.
    target.txtSessionDuration = Utils.findRequiredViewAsType(source, R.id.txtSessionDuration, "field 'txtSessionDuration'", TimeTrackableTextView.class);
    target.paymentContainer = Utils.findRequiredView(source, R.id.paymentContainer, "field 'paymentContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Likewise type-checked: the layout must provide a SwipeNumberPicker here and a LinearLayout
    // for splitsContainer.
    target.splitCountPicker = Utils.findRequiredViewAsType(source, R.id.splitCountPicker, "field 'splitCountPicker'", SwipeNumberPicker.class);
    target.splitsContainer = Utils.findRequiredViewAsType(source, R.id.splitsContainer, "field 'splitsContainer'", LinearLayout.class);
    target.txtTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtTotalAmount, "field 'txtTotalAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCloseSession, "field 'btnCloseSession' and method 'onCloseSessionClick'");
    target.btnCloseSession = Utils.castView(view, R.id.btnCloseSession, "field 'btnCloseSession'", Button.class);
    viewCloseSession = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSessionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCloseAndPrint, "field 'btnCloseAndPrint' and method 'onCloseAndPrintClick'");
    target.btnCloseAndPrint = Utils.castView(view, R.id.btnCloseAndPrint, "field 'btnCloseAndPrint'", Button.class);
    viewCloseAndPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseAndPrintClick(v);
      }
    });
    // Bound as a plain View, so any view type in the layout is accepted.
    target.lblNothing = Utils.findRequiredView(source, R.id.lblNothing, "field 'lblNothing'");
  }

  /**
   * Takes the fragment and clears the field before anything else, so a second call hits the guard
   * and throws instead of running twice.
   */
  @Override
  public void unbind() {
    SessionOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, and fragment code that touches them after
    // unbind would fail.
    target.root = null;
    target.overviewContainer = null;
    target.txtSubtotal = null;
    target.txtDiscount = null;
    target.rowReturned = null;
    target.txtReturned = null;
    target.txtDeliveryCharges = null;
    target.txtTotal = null;
    target.rowVat = null;
    target.lblVAT = null;
    target.txtVAT = null;
    target.actionsContainer = null;
    target.btnDiscount = null;
    target.btnDeliveryCharges = null;
    target.btnPreview = null;
    target.btnPrint = null;
    target.btnPayment = null;
    target.txtSessionNo = null;
    target.txtSessionDuration = null;
    target.paymentContainer = null;
    target.toolbar = null;
    target.splitCountPicker = null;
    target.splitsContainer = null;
    target.txtTotalAmount = null;
    target.btnCloseSession = null;
    target.btnCloseAndPrint = null;
    target.lblNothing = null;

    // Each anonymous listener captures the fragment, so leaving it on a button would keep the
    // fragment reachable from the view hierarchy. Clearing it also stops taps from reaching a
    // fragment whose fields are now null.
    viewCloseSession.setOnClickListener(null);
    viewCloseSession = null;
    viewCloseAndPrint.setOnClickListener(null);
    viewCloseAndPrint = null;
    viewDiscount.setOnClickListener(null);
    viewDiscount = null;
    viewDeliveryCharges.setOnClickListener(null);
    viewDeliveryCharges = null;
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewPrint.setOnClickListener(null);
    viewPrint = null;
    viewPayment.setOnClickListener(null);
    viewPayment = null;
  }
}
