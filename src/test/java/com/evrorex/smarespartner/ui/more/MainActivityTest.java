/*
 * Covers the main screen for a signed-in user: its seven section tabs in order, and logging out
 * through the menu and the confirm dialog. The first test checks three effects of log out: the
 * account is removed, the local place repository is emptied, and the server refuses the old token
 * with 401. The second removes the account first and checks that log out still clears the stored
 * user.
 */
package com.evrorex.smarespartner.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.PlaceRepository;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.webserviceHelper.JSONHttpClient;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

/** The main screen's sections, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheSectionsAndLogOutRemovesAccountAndLocalData() throws Exception {
        Host.signIn("captain@company.example", "captain1");
        String type = App.instance.getString(R.string.__account_type);
        Account account = AccountManager.get(App.instance).getAccountsByType(type)[0];
        // The token is kept before log out so it can be tried against the server afterwards.
        String token = AccountManager.get(App.instance).peekAuthToken(account, "");
        // A locally saved place gives log out something to delete; findById returning null later
        // shows the data was cleared.
        PlaceRepository.createForApp().save(new Gson().fromJson("{\"locationId\":\"p-9\",\"name\":\"T9\"}", Place.class));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Orders", "Sessions", "Kitchens", "Places", "Services", "Edit menu", "Archive"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        shadowOf(main).clickMenuItem(R.id.menu_logout);
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.await(main::isFinishing, 5000);
        assertEquals(0, AccountManager.get(App.instance).getAccountsByType(type).length);
        assertNull(PlaceRepository.createForApp().findById("p-9"));
        // Polled because the server logout may finish after the screen does; a successful call
        // means the token still works, so the wait goes on.
        Host.await(() -> {
            try {
                SmaresPartnerApi.with().authentication(token).getOrganization();
                return false;
            } catch (JSONHttpClient.HttpException e) {
                return e.getHttpCode() == 401;   // the server logged the token out
            }
        }, 10000);
    }

    @Test
    public void logOutAfterTheAccountWasRemovedStillClearsTheLocalData() {
        Host.signIn("captain@company.example", "captain1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountManager manager = AccountManager.get(App.instance);
        // Removing the account first makes log out run with no account to remove.
        manager.removeAccountExplicitly(manager.getAccountsByType(App.instance.getString(R.string.__account_type))[0]);

        shadowOf(main).clickMenuItem(R.id.menu_logout);
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.await(main::isFinishing, 5000);
        // Awaited rather than asserted, since clearing the user may finish after the screen
        // closes.
        Host.await(() -> AppPreference.getInstance().getUser() == null, 10000);
    }
}
