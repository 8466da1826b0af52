/*
 * Adapts one selectable's selections for a Spinner with the platform's simple spinner layouts, and
 * keeps the selectable so ItemDetailsSheet can read its id when a choice is made. Both the closed
 * view and the dropdown rows show selection.toString(false) instead of the default toString text.
 */
package com.evrorex.smarespartner.ui.captain.itemDetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemSelectable;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemSelection;

public class SelectableAdapter extends ArrayAdapter<ItemSelection> {

    private final ItemSelectable selectable;

    public SelectableAdapter(Context context, ItemSelectable selectable) {
        super(context, android.R.layout.simple_spinner_item, selectable.getSelections());
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.selectable = selectable;
    }

    public ItemSelectable getSelectable() {
        return selectable;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View view = super.getDropDownView(position, convertView, parent);
        // The platform dropdown row is a CheckedTextView; any other view, or a row whose item is
        // null, is returned unchanged.
        if (view instanceof CheckedTextView){
            final ItemSelection selection = getItem(position);
            if (selection != null)
                ((CheckedTextView)view).setText(selection.toString(false));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // Same text rule for the collapsed spinner.
        if (view instanceof TextView){
            final ItemSelection selection = getItem(position);
            if (selection != null)
                ((TextView)view).setText(selection.toString(false));
        }
        return view;
    }

}
