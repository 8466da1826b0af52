/*
 * Connects an ItemDetailsSheet to its inflated layout: the constructor finds each view by id and
 * stores it in the sheet's field, and unbind clears those fields and the click listener. Required
 * lookups throw when a view is missing or has the wrong type, so the layout must contain every id
 * used here. Clicks on the add button reach the sheet's onClick through a debouncing listener.
 */
package com.evrorex.smarespartner.ui.captain.itemDetails;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.SwipeNumberPicker;
import com.evrorex.smarespartner.ui.views.TintAwareToolbar;

/**
 * One instance serves one sheet and one view hierarchy; it must be unbound once.
 */
public class ItemDetailsSheet_ViewBinding implements Unbinder {
  private ItemDetailsSheet target;

  /**
   * Kept separately so unbind can still remove the click listener after the sheet's field has been
   * nulled.
   */
  private View btnAddToCartView;

  public ItemDetailsSheet_ViewBinding(final ItemDetailsSheet target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", RoundedImageView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.quantityPicker = Utils.findRequiredViewAsType(source, R.id.quantityPicker, "field 'quantityPicker'", SwipeNumberPicker.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", TintAwareToolbar.class);
    // Fetched as a plain View first because it feeds both the field and the click wiring.
    view = Utils.findRequiredView(source, R.id.btnAddToCart, "field 'btnAddToCart' and method 'onClick'");
    target.btnAddToCart = Utils.castView(view, R.id.btnAddToCart, "field 'btnAddToCart'", FloatingActionButton.class);
    btnAddToCartView = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.txtExtras = Utils.findRequiredViewAsType(source, R.id.txtExtras, "field 'txtExtras'", TextView.class);
    target.extrasContainer = Utils.findRequiredViewAsType(source, R.id.extrasContainer, "field 'extrasContainer'", ViewGroup.class);
    target.extrasFlexbox = Utils.findRequiredViewAsType(source, R.id.extrasFlexbox, "field 'extrasFlexbox'", FlexboxLayout.class);
    target.txtOptionals = Utils.findRequiredViewAsType(source, R.id.txtOptionals, "field 'txtOptionals'", TextView.class);
    target.optionalsContainer = Utils.findRequiredViewAsType(source, R.id.optionalsContainer, "field 'optionalsContainer'", ViewGroup.class);
    target.optionalsFlexbox = Utils.findRequiredViewAsType(source, R.id.optionalsFlexbox, "field 'optionalsFlexbox'", FlexboxLayout.class);
    target.selectablesContainer = Utils.findRequiredViewAsType(source, R.id.selectablesContainer, "field 'selectablesContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ItemDetailsSheet target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the sheet outlive its view without holding on to it.
    target.txtTitle = null;
    target.imgImage = null;
    target.txtDescription = null;
    target.quantityPicker = null;
    target.txtPrice = null;
    target.toolbar = null;
    target.btnAddToCart = null;
    target.txtExtras = null;
    target.extrasContainer = null;
    target.extrasFlexbox = null;
    target.txtOptionals = null;
    target.optionalsContainer = null;
    target.optionalsFlexbox = null;
    target.selectablesContainer = null;

    btnAddToCartView.setOnClickListener(null);
    btnAddToCartView = null;
  }
}
