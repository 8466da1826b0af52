/*
 * Drives the account authenticator through its binder interface, the way AccountManager calls it,
 * and checks two rules. addAccount opens the login screen only while no account exists.
 * getAuthToken returns the stored token; without one it signs in again with the stored password,
 * and if that fails it returns the login screen. Results are collected by a small recording stub.
 */
package com.evrorex.smarespartner.syncHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

/** The account authenticator, called through its service's binder as the AccountManager does. */
@RunWith(RobolectricTestRunner.class)
public class SmaresAuthenticatorTest {
    /**
     * Read from resources, so the test uses the same account type as the authenticator.
     */
    private final String type = App.instance.getString(R.string.__account_type);
    /**
     * Binding the service and wrapping its binder sends calls through the same interface the
     * system uses.
     */
    private final IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
            Robolectric.setupService(SmaresAuthenticatorService.class).onBind(new Intent()));

    @Before
    public void callAsTheSystem() {
        // The authenticator's binder checks that its caller holds ACCOUNT_MANAGER, so the test
        // grants it to act as the system would.
        shadowOf(App.instance).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
    }

    /**
     * Keeps only the last result bundle; continuations and errors are ignored, so a call that ends
     * in an error leaves result null.
     */
    private static class Response extends IAccountAuthenticatorResponse.Stub {
        Bundle result;

        @Override
        public void onResult(Bundle bundle) {
            result = bundle;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
        }
    }

    @Test
    public void addAccountOpensTheLoginScreenOnlyWhileNoAccountExists() throws Exception {
        Response response = new Response();
        // An empty auth token type and no required features.
        authenticator.addAccount(response, type, "", null, new Bundle());
        Intent login = response.result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("__is_adding_new_account", false));

        Host.account("captain@company.example", "captain1");
        response = new Response();
        authenticator.addAccount(response, type, "", null, new Bundle());
        // With an account already present no intent is returned, and a toast reports the
        // one-account limit instead.
        assertNull(response.result.getParcelable(AccountManager.KEY_INTENT));
        // The toast may appear later, so the test waits up to 5000 ms for it before checking its
        // text.
        Host.await(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(App.instance.getString(R.string.more_page_error_one_account_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getAuthTokenAnswersTheStoredTokenOrSignsInAgain() throws Exception {
        Account account = Host.account("captain@company.example", "captain1");
        AccountManager manager = AccountManager.get(App.instance);
        // The token the account was created with, read without starting a sign-in.
        String stored = manager.peekAuthToken(account, "");
        Response response = new Response();
        authenticator.getAuthToken(response, account, "", new Bundle());
        assertEquals(stored, response.result.getString(AccountManager.KEY_AUTHTOKEN));

        // no stored token: a new sign-in with the stored password
        manager.invalidateAuthToken(type, stored);
        // The renewed token must be non-empty and differ from the one that was invalidated.
        response = new Response();
        authenticator.getAuthToken(response, account, "", new Bundle());
        String renewed = response.result.getString(AccountManager.KEY_AUTHTOKEN);
        assertFalse(renewed.isEmpty());
        assertFalse(renewed.equals(stored));

        // the password no longer works: the login screen, with the user name
        manager.invalidateAuthToken(type, renewed);
        // With no stored token and a wrong password the sign-in fails, so the result carries an
        // intent instead of a token.
        manager.setPassword(account, "wrong-password");
        response = new Response();
        authenticator.getAuthToken(response, account, "", new Bundle());
        Intent login = response.result.getParcelable(AccountManager.KEY_INTENT);
        // The login screen gets the account's user name, so the user only needs to enter the
        // password again.
        assertEquals("captain@company.example", login.getStringExtra("__username"));
    }
}
