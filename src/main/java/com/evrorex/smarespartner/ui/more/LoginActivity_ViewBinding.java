/*
 * Binds the login form's username and password fields onto LoginActivity and attaches debounced
 * click handlers to the login and about buttons. Both buttons call the activity's single onClick,
 * which tells them apart by view ID. The button views are kept so that unbind can remove their
 * listeners, and unbind also nulls the two text fields. A second unbind throws because the target
 * was already cleared.
 */
package com.evrorex.smarespartner.ui.more;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;
    private View aboutButton;
    private View loginButton;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txtUsername, "field 'txtUsername'", EditText.class);
        target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", EditText.class);

        View view;
        // If either button ID is missing from the layout, the lookup fails here with a message
        // naming onClick.
        view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClick'");
        loginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAbout, "method 'onClick'");
        aboutButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtUsername = null;
        target.txtPassword = null;

        // Removing the listeners drops the references that the anonymous handlers hold to the
        // activity.
        loginButton.setOnClickListener(null);
        loginButton = null;

        aboutButton.setOnClickListener(null);
        aboutButton = null;
    }
}
