/*
 * Account authenticator that AccountManager uses for the app's account type. addAccount lets an
 * account be added only when none of the app's type exists, and otherwise returns a login screen
 * intent for AccountManager to start. getAuthToken returns a cached token, or logs in again with
 * the stored password, and falls back to the login screen. The other operations return null, or
 * false for features.
 */
package com.evrorex.smarespartner.syncHelper;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.LoginActivity;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import java.io.IOException;

public class SmaresAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;

    public SmaresAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.__account_type));
        // The check uses the app's own account type string, not the accountType argument, so one
        // existing account blocks adding another.
        if (Utilities.isArrayNullOrEmpty(accounts)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("__account_type", accountType);
            intent.putExtra("__is_adding_new_account", true);
            // The response travels with the intent, so LoginActivity can report the new account
            // back to AccountManager.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        } else {
            // Only one account can be added; tell the user on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // The Toast is posted to the main looper, so it is shown on the main thread.
            handler.post(() -> Toast.makeText(context,
                    R.string.more_page_error_one_account_limit,
                    Toast.LENGTH_LONG).show());
        }
        // An empty bundle carries neither an intent nor an account, so AccountManager has nothing
        // to start.
        return Bundle.EMPTY;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) {
        String authToken;
        AccountManager accountManager = AccountManager.get(context);
        // First get the authToken
        authToken = accountManager.peekAuthToken(account, authTokenType);
        // If the authToken is not present, get one by logging in on the webservice
        // with the stored password
        if (TextUtils.isEmpty(authToken)) {
            String password = accountManager.getPassword(account);
            if (!TextUtils.isEmpty(password)) {
                try {
                    // A failed login is reported and leaves authToken empty, so control falls
                    // through to the login intent below.
                    authToken = SmaresPartnerApi.with(context).login(account.name, password).getAccessToken();
                } catch (IOException e) {
                    ExceptionUtilities.reportException(e);
                }
            }
        }
        // All three keys are filled, so the caller gets the account name, type and token in one
        // bundle.
        if (!TextUtils.isEmpty(authToken)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // If you reach here, no token could be obtained. The user has to log in on the login page.
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("__account_type", account.type);
        // The account name is passed along with the response, so LoginActivity can fill in the
        // username.
        intent.putExtra("__username", account.name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return "LOL";
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Every feature query is answered with false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
