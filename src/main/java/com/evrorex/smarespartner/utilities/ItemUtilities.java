/*
 * Builds the styled text that describes an order item's customisations: removed ingredients,
 * chosen options and added extras. describe copies names and prices out of a placed OrderItem,
 * while describeSubmittable resolves the ids stored in a SubmittableItem against its Item
 * definition to get names. Both fill the same three private holder types and pass them to
 * buildDescription, which colours each part and joins them. Whether prices and line breaks appear
 * depends on Cart.hasPricedOptions.
 */
package com.evrorex.smarespartner.utilities;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemExtra;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemIngredient;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemSelectable;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemSelection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableExclude;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableExtra;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableSelectable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ItemUtilities {

    public static CharSequence describe(OrderItem item) {
        // A null item gives null. Null or empty part lists add no text for that part, so an item
        // with nothing customised gives an empty builder.
        if(item == null) return null;

        List<Exclude> excludes = new ArrayList<>();
        List<com.evrorex.smarespartner.webserviceHelper.smaresApi.Exclude> _excludes = item.getExcludes();
        if(!Utilities.isNullOrEmpty(_excludes)) {
            for(int i = 0; i < _excludes.size(); i++) {
                com.evrorex.smarespartner.webserviceHelper.smaresApi.Exclude _exclude = _excludes.get(i);

                Exclude exclude = new Exclude();
                exclude.name = _exclude.getName();

                excludes.add(exclude);
            }
        }

        List<Selectable> selectables = new ArrayList<>();
        List<com.evrorex.smarespartner.webserviceHelper.smaresApi.Selectable> _selectables = item.getSelectables();
        if(!Utilities.isNullOrEmpty(_selectables)) {
            for(int i = 0; i < _selectables.size(); i++) {
                com.evrorex.smarespartner.webserviceHelper.smaresApi.Selectable _selectable = _selectables.get(i);

                Selectable selectable = new Selectable();
                // The order item already carries names, so nothing is looked up here, unlike in
                // describeSubmittable.
                selectable.name = _selectable.getSelectable();
                selectable.selection = _selectable.getSelection();
                selectable.price = _selectable.getPrice();

                selectables.add(selectable);
            }
        }

        List<Extra> extras = new ArrayList<>();
        List<com.evrorex.smarespartner.webserviceHelper.smaresApi.Extra> _extras = item.getExtras();
        if(!Utilities.isNullOrEmpty(_extras)) {
            for(int i = 0; i < _extras.size(); i++) {
                com.evrorex.smarespartner.webserviceHelper.smaresApi.Extra _extra = _extras.get(i);

                Extra extra = new Extra();
                extra.name = _extra.getName();
                extra.price = _extra.getPrice();

                extras.add(extra);
            }
        }

        return buildDescription(excludes, extras, selectables);
    }

    public static CharSequence describeSubmittable(SubmittableItem item, Item definition) {
        if(item == null) return null;
        // Names are not stored on the submittable item, so without a definition no text can be
        // built.
        if(definition == null) return null;

        List<Exclude> excludes = new ArrayList<>();
        List<SubmittableExclude> submittableExcludes = item.getExcludes();
        if(!Utilities.isNullOrEmpty(submittableExcludes)) {
            for(int i = 0; i < submittableExcludes.size(); i++) {
                // Each exclude holds only an ingredient id; its display name comes from the
                // matching ingredient in the definition.
                ItemIngredient ingredient = definition.findIngredientById(submittableExcludes.get(i).getId());

                Exclude exclude = new Exclude();
                exclude.name = ingredient.getName();

                excludes.add(exclude);
            }
        }

        List<Selectable> selectables = new ArrayList<>();
        List<SubmittableSelectable> submittableSelectables = item.getSelectables();
        if(!Utilities.isNullOrEmpty(submittableSelectables)) {
            for(int i = 0; i < submittableSelectables.size(); i++) {
                SubmittableSelectable submittableSelectable = submittableSelectables.get(i);
                // A selectable is resolved in two steps: first the selectable by its id in the
                // definition, then the chosen selection by id inside it.
                ItemSelectable _selectable = definition.findSelectableById(submittableSelectable.getSelectableId());
                ItemSelection _selection = _selectable.findSelectionById(submittableSelectable.getSelectionId());

                Selectable selectable = new Selectable();
                selectable.name = _selectable.getName();
                selectable.selection = _selection.getName();
                // The price comes from the submitted choice, while an extra's price below is taken
                // from the definition.
                selectable.price = submittableSelectable.getPrice();

                selectables.add(selectable);
            }
        }

        List<Extra> extras = new ArrayList<>();
        List<SubmittableExtra> submittableExtras = item.getExtras();
        if(!Utilities.isNullOrEmpty(submittableExtras)) {
            for(int i = 0; i < submittableExtras.size(); i++) {
                SubmittableExtra submittableExtra = submittableExtras.get(i);

                ItemExtra _extra = definition.findExtraById(submittableExtra.getId());
                Extra extra = new Extra();
                extra.name = _extra.getName();
                extra.price = _extra.getPrice();

                extras.add(extra);
            }
        }

        return buildDescription(excludes, extras, selectables);
    }

    private static CharSequence buildDescription(List<Exclude> excludes, List<Extra> extras, List<Selectable> selectables) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Excludes come first, in the exclude colour and struck through, separated by commas with
        // no trailing comma.
        if(!Utilities.isNullOrEmpty(excludes)) {
            for(int i = 0; i < excludes.size(); i++) {
                String format = excludes.get(i).name;
                SpannableString string = new SpannableString(format);
                string.setSpan(new ForegroundColorSpan(Utilities.getInstance().getColor(R.color.fastCartItemExclude)), 0, format.length(), 0);
                string.setSpan(new StrikethroughSpan(), 0, format.length(), 0);

                builder.append(string);
                if(i != excludes.size()-1) builder.append(", ");
            }
        }

        // When Cart.hasPricedOptions is true, sections start on new lines, non-zero prices are
        // shown and long lists wrap. Otherwise everything runs on one line joined by commas.
        boolean hasPriceFlag = Cart.hasPricedOptions();
        // Used only when the price flag is set, because the && below short-circuits. In that case
        // it must be non-zero, since a modulo by zero throws ArithmeticException.
        int selectablesToTheNewLine = Utilities.getInstance().getInteger(R.integer.cartItemDescriptionSelectableNewLine);
        if(!Utilities.isNullOrEmpty(selectables)) {
            // The section separator is added only if some text already comes before it, so the
            // text never starts with a separator.
            if(!TextUtils.isEmpty(builder)) builder.append(hasPriceFlag ? "\n" : ", ");

            for(int i = 0; i < selectables.size(); i++) {
                String format = selectables.get(i).format(hasPriceFlag, false);
                SpannableString string = new SpannableString(format);
                string.setSpan(new ForegroundColorSpan(Utilities.getInstance().getColor(R.color.fastCartItemSelection)), 0, format.length(), 0);
                builder.append(string);
                if(i != selectables.size()-1) {
                    builder.append(", ");
                    // Breaks after every n items, where n is the resource value. With n = 2 and
                    // A, B, C, D the text is "A, B, \nC, D".
                    if(hasPriceFlag && ((i + 1) % selectablesToTheNewLine) == 0) {
                        builder.append("\n");
                    }
                }
            }
        }

        int extrasToTheNewLine = Utilities.getInstance().getInteger(R.integer.cartItemDescriptionExtraNewLine);
        if(!Utilities.isNullOrEmpty(extras)) {
            // Without the price flag, an exclude, a selectable and an extra read for example
            // "Onion, Size: Large, Bacon", with the onion struck through; selectables always come
            // before extras.
            if(!TextUtils.isEmpty(builder)) builder.append(hasPriceFlag ? "\n" : ", ");

            for(int i = 0; i < extras.size(); i++) {
                String format = extras.get(i).format(hasPriceFlag, false);
                SpannableString string = new SpannableString(format);
                string.setSpan(new ForegroundColorSpan(Utilities.getInstance().getColor(R.color.fastCartItemExtra)), 0, format.length(), 0);
                builder.append(string);
                if(i != extras.size()-1) {
                    builder.append(", ");
                    // The break comes after the comma, so each wrapped line except the last ends
                    // in ", ", and no break follows the final extra.
                    if(hasPriceFlag && ((i + 1) % extrasToTheNewLine) == 0) {
                        builder.append("\n");
                    }
                }
            }
        }

        // Returned with its colour and strikethrough spans, so the caller gets styled text.
        return builder;
    }

    /**
     * Display holder for one extra. buildDescription calls format with showCurrencySymbol false,
     * and that value is passed on to Utilities.formatCurrency.
     */
    private static class Extra {
        private String name;
        private BigDecimal price;

        private String format(boolean showPrice, boolean showCurrencySymbol) {
            // A zero price is left out even when prices are shown, so a free extra reads just
            // "Bacon", while a priced one reads "Bacon (x)" with x from Utilities.formatCurrency.
            if(showPrice && price.compareTo(BigDecimal.ZERO) != 0) {
                String _price = Utilities.formatCurrency(price, showCurrencySymbol);
                return String.format("%s (%s)", name, _price);
            } else {
                return name;
            }
        }
    }

    private static class Selectable {
        private String name;
        private String selection;
        private BigDecimal price;

        private String format(boolean showPrice, boolean showCurrencySymbol) {
            // Same rule as Extra.format: the text is "Size: Large" for a zero price or when prices
            // are hidden, and otherwise the price is added in brackets.
            if(showPrice && price.compareTo(BigDecimal.ZERO) != 0) {
                String _price = Utilities.formatCurrency(price, showCurrencySymbol);
                return String.format("%s: %s (%s)", name, selection, _price);
            } else {
                return String.format("%s: %s", name, selection);
            }
        }
    }

    /**
     * Only the name is needed, because excludes are shown struck through instead of with a price.
     */
    private static class Exclude {
        private String name;
    }
}
