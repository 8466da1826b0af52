/*
 * Runs the sign-in flow against Host.server. openFromLauncher starts the main screen without an
 * account, checks that it finished and started the login screen, and builds that screen from the
 * intent. submit fills both fields and clicks login. The tests then wait for the login screen to
 * finish, for a toast or for the progress dialog to close, and read the account manager and
 * AppPreference for what was stored.
 */
package com.evrorex.smarespartner.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

/** The launcher without an account, and signing in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Every account lookup in these tests filters by this type.
     */
    private final String type = App.instance.getString(R.string.__account_type);

    private LoginActivity openFromLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no account, the main screen finishes at once and hands over to login.
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        Host.click(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void startUpStoresTheServersVersion() {
        // The start-up check stores version 2 without any screen being opened; the wait covers the
        // background reply.
        Host.await(() -> AppPreference.getInstance().getLastServerVersion() == 2, 10000);
    }

    @Test
    public void signingInCreatesTheAccountAndOpensTheMainScreen() {
        LoginActivity login = openFromLauncher();
        submit(login, "captain@company.example", "captain1");
        Host.await(login::isFinishing, 20000);

        Account[] accounts = AccountManager.get(App.instance).getAccountsByType(type);
        assertEquals(1, accounts.length);
        // A non-empty token under the empty token type shows that sign-in stored one on the
        // account.
        assertFalse(AccountManager.get(App.instance).peekAuthToken(accounts[0], "").isEmpty());
        assertEquals("u-captain", AppPreference.getInstance().getUser().getId());
        assertNotNull(AppPreference.getInstance().getOrganization());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The password stays on the account; the caller gets the name, type and token.
        assertFalse(shadowOf(login).getResultIntent().hasExtra("__password"));
    }

    @Test
    public void invalidInputIsRefusedAndAWrongPasswordIsReported() {
        LoginActivity login = openFromLauncher();
        // A two-letter user name and a four-digit password must each get a field error.
        submit(login, "ab", "1234");
        assertNotNull(((EditText) login.findViewById(R.id.txtUsername)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.txtPassword)).getError());

        submit(login, "captain@company.example", "wrong-password");
        Host.await(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals(App.instance.getString(R.string.msgInvalidLogin), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A rejected password leaves the screen open and creates no account.
        assertEquals(0, AccountManager.get(App.instance).getAccountsByType(type).length);
    }

    @Test
    public void aConnectionLostAfterTheTokenEndsTheSignIn() throws InterruptedException {
        LoginActivity login = openFromLauncher();
        submit(login, "captain@company.example", "captain1");
        // The token arrives; its result waits for the main thread while the server goes away.
        Thread.sleep(2000);
        // The sleep gives the token request time to finish before the server stops, so the failure
        // falls on the later step.
        Host.server.stop();

        // The progress dialog must close, and the login screen must stay open rather than finish.
        Host.await(() -> !ShadowProgressDialog.getLatestDialog().isShowing(), 10000);
        assertFalse(login.isFinishing());
    }
}
