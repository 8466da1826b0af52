/*
 * Signs a user in and then creates or updates the device account for that user. attemptLogin
 * checks the form and starts a login request. One shared callback then chains three requests
 * (token, then organization, then user) and moves from one to the next through resultState. After
 * the user arrives it stores the account, turns on syncing and returns the result to the account
 * authenticator. A single progress dialog covers the whole chain, and onDestroy cancels whichever
 * request is current.
 */
package com.evrorex.smarespartner.ui.more;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.syncHelper.ItemsSyncAdapter;
import com.evrorex.smarespartner.syncHelper.PlacesSyncAdapter;
import com.evrorex.smarespartner.ui.bases.BaseAccountAuthenticatorActivity;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.ViewUtilities;
import com.evrorex.smarespartner.webserviceHelper.AccessToken;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Person;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends BaseAccountAuthenticatorActivity {
    private AccountManager accountManager;
    /**
     * Holds whichever request of the chain is running so that onDestroy can cancel it.
     */
    private SmaresTask loginTask;

    // UI references.
    @BindView(R.id.txtUsername)
    EditText txtUsername;
    @BindView(R.id.txtPassword)
    EditText txtPassword;

    /**
     * One instance serves every request in the chain, so its fields carry the token and the dialog
     * from one call to the next. resultState is 0 while nothing usable has arrived and -1 after an
     * error. It becomes 1, 2 or 3 once the token, the organization or the user has been received,
     * and onFinish reads it to choose the next request.
     */
    private final SmaresCallback loginCallback = new SmaresCallback() {
        private ProgressDialog progressDialog = null;
        private AccessToken accessToken;
        private int resultState = 0;

        // The null check lets this run more than once, and clearing the field means a later
        // onStart shows a new dialog.
        private void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public void onError(int apiCode, String apiMessage) {
            final int message;
            // For example, code 400 shows the invalid-login message, 503 shows the
            // service-unavailable message, and any other code, such as 500, shows a general
            // connection failure.
            switch (apiCode) {
                case 400:
                    message = R.string.msgInvalidLogin;
                    break;
                case 503:
                    message = R.string.msgServiceUnavailable;
                    break;
                default:
                    message = R.string.msgConnectionFailed;
            }
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            // A value of -1 sends onFinish to its default branch, which closes the dialog and ends
            // the chain.
            resultState = -1;
        }

        @Override
        public void onFinish() {
            // Cases 1 and 2 start the next request with this same callback, so onStart, onResult
            // and onFinish run again for it.
            switch (resultState) {
                case 1:
                    // This case is reached only after onResult has stored a token, so accessToken
                    // is set here.
                    String token = accessToken.getAccessToken();
                    loginTask = SmaresPartnerApi.with().authentication(token).getOrganization(this);
                    break;
                case 2:
                    token = accessToken.getAccessToken();
                    loginTask = SmaresPartnerApi.with().authentication(token).getUser(this);
                    break;
                case 3:
                    // The credentials are read from the fields as they are now, not as they were
                    // when the login began.
                    String username = txtUsername.getText().toString();
                    String password = txtPassword.getText().toString();
                    // This is null if the starting intent does not carry the extra.
                    String accountType = getIntent().getStringExtra("__account_type");
                    token = accessToken.getAccessToken();

                    Bundle result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
                    result.putString("__password", password);
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                    result.putString(AccountManager.KEY_AUTHTOKEN, token);

                    Intent intent = new Intent();
                    intent.putExtras(result);
                    // finishAccountSetup registers the account and finishes the activity.
                    finishAccountSetup(intent);

                    dismissProgress();
                    break;
                default:
                    dismissProgress();
                    loginTask = null;
                    break;
            }
        }

        @Override
        public void onResult(Object result) {
            AppPreference preference = AppPreference.getInstance();
            // A result of any other type leaves resultState at the 0 set by onStart, so onFinish
            // ends the chain.
            if (result instanceof AccessToken) {
                accessToken = (AccessToken) result;
                resultState = 1;
            } else if (result instanceof Organization) {
                preference.setOrganization((Organization) result);
                resultState = 2;
            } else if (result instanceof Person) {
                preference.setUser((Person) result);
                resultState = 3;
            }
        }

        @Override
        public void onStart() {
            // onStart runs for each request in the chain. Each request starts from nothing
            // received, so one that fails without an HTTP error ends the chain instead of
            // repeating the step before it. The null check keeps one dialog up instead of
            // stacking one per call.
            resultState = 0;
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(LoginActivity.this, null, getString(R.string.msgLoggingIn));
            }
        }
    };

    /**
     * This expects the extras built in case 3 of onFinish: account name, password, type and token.
     */
    private void finishAccountSetup(Intent data) {
        String username = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String password = data.getStringExtra("__password");
        // The password is kept on the account alone, not handed back to the caller.
        data.removeExtra("__password");
        String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);

        // Both flags come from the intent that started this screen, and each defaults to false
        // when it is absent.
        final boolean isAdding = getIntent().getBooleanExtra("__is_adding_new_account", false);
        final boolean isAutoSignIn = getIntent().getBooleanExtra("__start_main_activity_afterwards", false);

        Account account = new Account(username, accountType);
        // A new account is created with its password, and the token is stored under an empty token
        // type. For an existing account only the password is replaced, and the token is not
        // stored.
        if (isAdding) {
            String token = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            accountManager.addAccountExplicitly(account, password, null);
            accountManager.setAuthToken(account, "", token);
        } else {
            accountManager.setPassword(account, password);
        }

        // This turns on automatic sync for the account, then requests both an immediate and a
        // periodic sync of items and of places.
        ContentResolver.setSyncAutomatically(account, getString(R.string.contentAuthority), true);
        ItemsSyncAdapter.requestItemsSync(getApplicationContext());
        ItemsSyncAdapter.enablePeriodicItemsSync(getApplicationContext());

        PlacesSyncAdapter.requestPlacesSync(getApplicationContext());
        PlacesSyncAdapter.enablePeriodicPlacesSync(getApplicationContext());

        // The extras, now without the password, go both to the account authenticator and into the
        // activity result.
        setAccountAuthenticatorResult(data.getExtras());
        setResult(RESULT_OK, data);

        // MainActivity is opened only when the starting intent asked for it.
        if (isAutoSignIn) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void initFields() {
        ViewUtilities.setStartDrawableWithTint(txtUsername, R.drawable.ic_smares, R.color.colorContentHint);
        ViewUtilities.setStartDrawableWithTint(txtPassword, R.drawable.ic_key, R.color.colorContentHint);

        Intent intent = getIntent();
        // The username is filled in when the starting intent carries one.
        if (intent != null && intent.hasExtra("__username")) {
            String username = intent.getStringExtra("__username");
            txtUsername.setText(username);
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(this);
        // When services are missing but the user can fix the problem, a dialog with request code
        // 9000 is shown and the screen stays open; otherwise the screen closes. Both paths return
        // false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                availability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private void attemptLogin() {
        // Reset errors.
        View focus;
        txtUsername.setError(null);
        txtPassword.setError(null);

        // Store values at the time of the login attempt.
        String username = txtUsername.getText().toString();
        String password = txtPassword.getText().toString();

        boolean valid = true;
        // Both checks always run so that both fields can show errors. The username check runs
        // last, so its field gets focus when both fail.
        focus = null;

        // Check for a valid password.
        if (!TextUtils.isEmpty(password) && password.length() > 4) {
            // valid password
        } else {
            txtPassword.setError(getString(R.string.errInvalidPassword));
            valid = false;
            focus = txtPassword;
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(username) || username.length() <= 2) {
            txtUsername.setError(getString(R.string.errInvalidUsername));
            valid = false;
            focus = txtUsername;
        }

        if (valid) {
            // With no connection, no request is made and no progress dialog appears.
            if (!ConnectionUtilities.isInternetConnected()) {
                showConnectionStatus();
                return;
            }
            // perform the user login attempt.
            loginTask = SmaresPartnerApi.with().login(username, password, loginCallback);
        } else {
            // there was an error; don't attempt login and focus the last form field with an error.
            focus.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 101 and 102 come back from the About screen, which forwards them from its
        // hidden screen. Each one fills in preset credentials and then runs the normal validation
        // and login.
        switch (resultCode) {
            case 101:
                //region Sign in to demo account
                txtUsername.setText("demo@company.example");
                txtPassword.setText("YOUR_DEMO_PASSWORD");
                attemptLogin();
                break;
            //endregion
            case 102:
                //region Sign in to monitor account
                txtUsername.setText("monitor");
                txtPassword.setText("YOUR_DEMO_PASSWORD");
                attemptLogin();
                break;
            //endregion
        }
    }

    @OnClick({R.id.btnLogin, R.id.btnAbout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                //region Sign in button clicked. Sign in into account if validation result on success!
                attemptLogin();
                break;
            //endregion
            case R.id.btnAbout:
                //region Open about screen
                Intent intent = new Intent(this, AboutActivity.class);
                // The About screen is opened for a result so that codes 101 and 102 can come back
                // to onActivityResult.
                startActivityForResult(intent, 101);
                break;
            //endregion
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The account manager is obtained through the application context, not through this
        // activity.
        accountManager = AccountManager.get(getApplicationContext());
        // The result is not checked, so initFields runs even when services are missing.
        checkPlayServices();
        initFields();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels whichever request of the chain is current and clears the reference.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }
}
