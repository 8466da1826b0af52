/*
 * Shows one menu item in a bottom sheet where the user sets quantity, extras, removed ingredients
 * and one choice per selectable, and keeps every choice in a SubmittableItem whose total drives
 * the price label. onCreate reads the item and any saved SubmittableItem from the arguments, and
 * onCreateView binds the views and fills them. The checkbox, spinner and picker listeners write
 * each change into that same SubmittableItem before the price is redrawn. The add button and the
 * remove menu action hand the SubmittableItem to an ItemSheetCallback found on the host, then
 * close the sheet.
 */
package com.evrorex.smarespartner.ui.captain.itemDetails;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.infrastructure.GlideApp;
import com.evrorex.smarespartner.ui.bases.BaseBottomSheet;
import com.evrorex.smarespartner.ui.views.CheckableButton;
import com.evrorex.smarespartner.ui.views.OnValueChangeListener;
import com.evrorex.smarespartner.ui.views.SwipeNumberPicker;
import com.evrorex.smarespartner.ui.views.TintAwareToolbar;
import com.evrorex.smarespartner.utilities.CheatSheet;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.utilities.ViewUtilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemExtra;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemIngredient;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemSelectable;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemSelection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

/**
 * The sheet is its own listener for everything it shows: checkable buttons, spinners, the quantity
 * picker, toolbar menu and clicks all route back here.
 */
public class ItemDetailsSheet extends BaseBottomSheet
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CheckableButton.OnCheckedChangeListener, OnValueChangeListener {

    //region Properties
    private Item item;
    @BindView(R.id.toolbar)
    TintAwareToolbar toolbar;
    @BindView(R.id.selectablesContainer)
    ViewGroup selectablesContainer;

    /**
     * Working copy of the user's choices; created or restored in onCreate, changed by every
     * listener, and passed to the callback on add or remove.
     */
    private SubmittableItem submittableItem;

    // Title
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.imgImage)
    RoundedImageView imgImage;
    @BindView(R.id.txtDescription)
    TextView txtDescription;
    @BindView(R.id.quantityPicker)
    SwipeNumberPicker quantityPicker;
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.btnAddToCart)
    FloatingActionButton btnAddToCart;

    // Extras
    @BindView(R.id.txtExtras)
    TextView txtExtras;
    @BindView(R.id.extrasContainer)
    ViewGroup extrasContainer;
    @BindView(R.id.extrasFlexbox)
    FlexboxLayout extrasFlexbox;

    // Optional
    @BindView(R.id.txtOptionals)
    TextView txtOptionals;
    @BindView(R.id.optionalsContainer)
    ViewGroup optionalsContainer;
    @BindView(R.id.optionalsFlexbox)
    FlexboxLayout optionalsFlexbox;

    /**
     * Set only when the host activity, or else the parent fragment, implements ItemSheetCallback
     * and cleared in onDetach, so every use checks for null.
     */
    private ItemSheetCallback callback;
    //endregion


    private void updatePrice(final int quantity, final boolean intermediate) {
        // The quantity is stored first, so the total read when the grow animation ends already
        // reflects it. The label scales to 1.1 over 150 ms, swaps its text at the end, and shrinks
        // back to 1 only when intermediate is false, so it stays enlarged while the picker reports
        // intermediate values and settles once a final value arrives.
        Log.d(tag, String.format("updatePrice(quantity: %s, intermediate: %s)", quantity, intermediate));
        submittableItem.setQuantity(quantity);
        txtPrice.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).setInterpolator(new AccelerateInterpolator()).setStartDelay(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The text changes at the peak of the scale-up, and getTotal is read at
                        // this moment rather than when the animation started.
                        txtPrice.setText(Utilities.formatCurrency(submittableItem.getTotal(), true));
                        if (!intermediate)
                            txtPrice.animate().scaleX(1f).scaleY(1f).setDuration(150).setInterpolator(new DecelerateInterpolator()).setStartDelay(0)
                                    .setListener(null).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                }).start();
    }

    private void initView(){
        // Runs after binding and before populate; the menu has to be inflated here because
        // populate looks up action_remove in it.
        Log.i(tag, "initView()");
        ViewUtilities.setStartDrawable(txtExtras, R.drawable.ic_label_black_);
        ViewUtilities.setStartDrawable(txtOptionals, R.drawable.ic_do_not_disturb_variant_black_);

        // Lets the picker report intermediate values, which onValueChange forwards to updatePrice.
        quantityPicker.setIntermediate(true);
        quantityPicker.setOnValueChangeListener(this);
        // The navigation icon routes to onClick, which dismisses the sheet without calling the
        // callback because its id is not btnAddToCart.
        toolbar.setNavigationOnClickListener(this);
        toolbar.inflateMenu(R.menu.sheet_item_details);
        toolbar.setOnMenuItemClickListener(this);
    }

    private void populate(){
        // When the argument was missing, onCreate returns early and submittableItem may still be
        // null, so nothing is filled in.
        if (item == null) {
            return;
        }

        Log.d(tag, "populate()");
        txtTitle.setText(item.getName());
        txtDescription.setText(item.getDescription());
        quantityPicker.setValue(submittableItem.getQuantity(), true);
        populateExtras();
        populateOptionals();
        populateSelectables();

        // Whether the cart already holds this SubmittableItem decides three things together: the
        // remove action is shown, the button shows a check instead of a plus, and its content
        // description reads ready instead of add.
        final boolean inCart = Cart.containsItem(submittableItem);
        toolbar.getMenu().findItem(R.id.action_remove).setVisible(inCart);
        final int btnDrawable = inCart ? R.drawable.ic_check_white_ : R.drawable.ic_add_white_;
        btnAddToCart.setImageResource(btnDrawable);
        btnAddToCart.setContentDescription(getString(inCart ? R.string.action_ready : R.string.action_add));
        CheatSheet.setup(btnAddToCart);


        // Image
        final String imageId = item.getImageId();
        // Without an image id the image view keeps whatever the layout gives it; otherwise the id
        // is turned into a URL by the API helper and loaded with Glide.
        if (!TextUtils.isEmpty(imageId)){
            final String imageUrl = SmaresPartnerApi.with().getImageUrl(imageId);

            GlideApp.with(this)
                    .load(imageUrl)
                    .into(imgImage);
        }
    }

    private void populateExtras(){
        // A null or empty list hides the whole extras section. Otherwise one CheckableButton is
        // added per extra, tagged with the extra so onCheckedChanged can tell it from an
        // ingredient button and read its id and price.
        if (Utilities.isNullOrEmpty(item.getExtras())){
            extrasContainer.setVisibility(View.GONE);
            return;
        }

        extrasContainer.setVisibility(View.VISIBLE);
        for (ItemExtra extra : item.getExtras()){
            final CheckableButton btnExtra = new CheckableButton(getContext());
            btnExtra.setButtonMode(110);
            btnExtra.setTag(extra);
            btnExtra.setOnCheckedChangeWidgetListener(this);
            btnExtra.setText(extra.toString(false));
            btnExtra.setSingleLine();
            // The starting checked state comes from the SubmittableItem, so reopening a saved
            // entry shows the extras it already has.
            btnExtra.setChecked(submittableItem.hasExtra(extra.getId()));

            final int height = Utilities.getInstance().getDimensionPixelSize(R.dimen.height_checkable_button);
            final int margins = Utilities.getInstance().getDimensionPixelSize(R.dimen.primary_margin);
            final FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            // With extras A, B and C, A and B get flex grow 1 and stretch to fill their rows,
            // while C keeps its wrapped width.
            params.setMargins(margins, margins, margins, margins);
            // Compared by reference with the last list element, so only the last extra goes
            // without setFlexGrow(1f).
            if (extra != item.getExtras().get(item.getExtras().size() - 1))
                params.setFlexGrow(1f);

            extrasFlexbox.addView(btnExtra, params);
        }
    }

    private void populateOptionals(){
        // Same layout as the extras, but for removable ingredients; a checked button means the
        // ingredient is excluded. No flex grow is set, so every button keeps its wrapped width.
        if (Utilities.isNullOrEmpty(item.getRemovableIngredients())){
            optionalsContainer.setVisibility(View.GONE);
            return;
        }

        optionalsContainer.setVisibility(View.VISIBLE);
        for (ItemIngredient ingredient : item.getRemovableIngredients()){
            final CheckableButton btnOptional = new CheckableButton(getContext());
            btnOptional.setButtonMode(111);
            btnOptional.setTag(ingredient);
            btnOptional.setOnCheckedChangeWidgetListener(this);
            btnOptional.setText(ingredient.toString());
            btnOptional.setSingleLine();
            btnOptional.setChecked(submittableItem.hasExclude(ingredient.getId()));

            final int height = Utilities.getInstance().getDimensionPixelSize(R.dimen.height_checkable_button);
            final int margins = Utilities.getInstance().getDimensionPixelSize(R.dimen.primary_margin);
            final FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.setMargins(margins, margins, margins, margins);

            optionalsFlexbox.addView(btnOptional, params);
        }
    }

    private void populateSelectables(){
        // One inflated row per selectable, each with its own spinner whose adapter carries the
        // selectable, so onItemSelected can find its id.
        if (Utilities.isNullOrEmpty(item.getSelectables())){
            selectablesContainer.setVisibility(View.GONE);
            return;
        }

        selectablesContainer.setVisibility(View.VISIBLE);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ItemSelectable selectable : item.getSelectables()){
            final View view = inflater.inflate(R.layout.component_selectable, selectablesContainer, false);
            // This local shadows the txtTitle field; only the row's label changes, not the sheet
            // title.
            final TextView txtTitle = view.findViewById(R.id.txtSelectable);
            final Spinner spinner = view.findViewById(R.id.spinner);

            ViewUtilities.setStartDrawable(txtTitle, R.drawable.ic_assignment_black_);

            // Set Title & Values
            txtTitle.setText(selectable.getName());
            spinner.setAdapter(new SelectableAdapter(getContext(), selectable));

            // Determine Default/Previously selected Option
            int defaultIndex = -1;
            // The first selection already present in the SubmittableItem wins; with selections S,
            // M, L and M saved, defaultIndex becomes 1. If none is saved, the selectable's default
            // position is used.
            for (int i = 0; i < selectable.getSelections().size(); i++){
                final ItemSelection selection = selectable.getSelections().get(i);
                if (submittableItem.hasSelectable(selectable.getId(), selection.getId())){
                    defaultIndex = i;
                    break;
                }
            }
            if (defaultIndex == -1) defaultIndex = selectable.getDefaultPosition();

            // Finish up
            spinner.setSelection(defaultIndex);
            // Whenever onItemSelected runs for this spinner, it rewrites this selectable's choice
            // in the SubmittableItem and refreshes the price.
            spinner.setOnItemSelectedListener(this);

            selectablesContainer.addView(view);
        }
    }

    /**
     * Recalculates the item's total and updates price text {@code txtPrice}.<br>
     * <b><i>Use this when you changed any value except the quantity.</i></b>
     */
    private void refreshPrice(){
        // Passes intermediate as false, so the label always returns to normal size after the new
        // total is shown.
        updatePrice(quantityPicker.getValue(), false);
    }

    @Override
    public void onCheckedChanged(CheckableButton widget, boolean isChecked) {
        // The tag set in populateExtras or populateOptionals tells the button kind apart; other
        // tags are ignored. Only extras carry a price, so only they call refreshPrice; exclusions
        // just change the SubmittableItem.
        final Object tag = widget.getTag();
        if (tag instanceof ItemExtra){
            final ItemExtra extra = (ItemExtra)tag;
            if (isChecked)
                submittableItem.addExtra(extra.getId(), extra.getPrice());
            else
                submittableItem.removeExtra(extra.getId());

            refreshPrice();
        } else if (tag instanceof ItemIngredient){
            final ItemIngredient ingredient = (ItemIngredient)tag;
            if (isChecked)
                submittableItem.addExclude(ingredient.getId());
            else
                submittableItem.removeExclude(ingredient.getId());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only action_remove is handled; any other id returns false, so the click is reported as
        // not consumed.
        switch (item.getItemId()){

            case R.id.action_remove:
                Log.d(tag, "onMenuItemClick(item: action_remove)");
                // The callback is optional, but the sheet closes either way.
                if (callback != null) callback.onRemoveItem(submittableItem);
                dismiss();
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onValueChange(SwipeNumberPicker picker, int oldValue, int newValue, boolean intermediate) {
        // Every picker change, intermediate or final, updates the SubmittableItem quantity and the
        // price label; the method always returns true.
        Log.d(tag, String.format("OnValueChange(SwipeNumberPicker, oldValue: %s, newValue: %s, intermediate: %s)", oldValue, newValue, intermediate));
        updatePrice(newValue, intermediate);
        return true;
    }

    //region Getters & Setters
    public Item getItem() {
        return item;
    }
    //endregion

    //region Override Members
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, so if both it and a parent fragment implement
        // ItemSheetCallback, the activity gets the events.
        if (getActivity() instanceof ItemSheetCallback){
            callback = (ItemSheetCallback)getActivity();
        } else if (getParentFragment() instanceof ItemSheetCallback){
            callback = (ItemSheetCallback)getParentFragment();
        }
    }

    @Override
    @OnClick(R.id.btnAddToCart)
    public void onClick(View view){
        // Reached from the add button and from the toolbar navigation icon; only the add button
        // notifies the callback, but every click dismisses.
        if (view.getId() == R.id.btnAddToCart){
            Log.d(tag, "onAddToCartClick()");
            if (callback != null) callback.onAddToCart(submittableItem);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects an arguments bundle with the item under "__item" and, optionally, a
        // SubmittableItem under "__submittable_item"; if there is no bundle, this call throws.
        item = getArguments().getParcelable("__item");
        submittableItem = getArguments().getParcelable("__submittable_item");
        if (item == null) {
            dismiss();
            return;
        }

        // A fresh selection starts with quantity 1 and the item's base price.
        if (submittableItem == null)
            submittableItem = new SubmittableItem(item.getId(), 1, item.getPrice());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "onCreateView(LayoutInflater, ViewGroup, Bundle)");
        // Order matters: views must be bound before initView touches them, and initView must
        // inflate the toolbar menu before populate looks up action_remove.
        final View view = inflater.inflate(R.layout.sheet_item_details, container, false);
        ButterKnife.bind(this, view);
        initView();
        populate();
        return view;
    }

    @Override
    public void onDetach() {
        // After detach no host is reachable, which is why every use of callback checks for null.
        callback = null;
        super.onDetach();
    }
    //endregion


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Spinner spinner = (Spinner) parent;
        // The adapter keeps the selectable, which gives the id shared by all selections in this
        // spinner.
        final String selectableId = ((SelectableAdapter)spinner.getAdapter()).getSelectable().getId();

        // Remove all selections for this Selectable.
        if (spinner.getCount() > 0){
            ItemSelection sel;
            for (int i = 0; i < spinner.getCount(); i++){
                sel = (ItemSelection)spinner.getItemAtPosition(i);
                submittableItem.removeSelectable(selectableId, sel.getId());
            }
        }

        // Add selected selection
        final ItemSelection sel = (ItemSelection)spinner.getSelectedItem();
        submittableItem.addSelectable(selectableId, sel.getId(), sel.getPrice());

        // Recalculate price
        refreshPrice();
    }

    /**
     * Clearing the selection changes nothing, so the SubmittableItem keeps its last choice.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
