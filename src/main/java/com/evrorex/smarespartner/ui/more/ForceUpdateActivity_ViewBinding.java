/*
 * Attaches a debounced click handler to the btnUpdate view, which passes the clicked view to
 * ForceUpdateActivity.onUpdateAppClick, and removes the handler on unbind. No fields of the
 * activity are assigned here. The button is kept only so that unbind can clear its listener, and a
 * second unbind throws.
 */
package com.evrorex.smarespartner.ui.more;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ForceUpdateActivity_ViewBinding implements Unbinder {
    private ForceUpdateActivity target;
    private View updateButton;

    public ForceUpdateActivity_ViewBinding(final ForceUpdateActivity target, View source) {
        this.target = target;

        View view;
        // If btnUpdate is missing from the layout, the lookup fails here with a message naming
        // onUpdateAppClick.
        view = Utils.findRequiredView(source, R.id.btnUpdate, "method 'onUpdateAppClick'");
        updateButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onUpdateAppClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ForceUpdateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        updateButton.setOnClickListener(null);
        updateButton = null;
    }
}
