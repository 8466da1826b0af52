package com.evrorex.smarespartner;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.squareup.leakcanary.LeakCanary;
import com.evrorex.smarespartner.databaseHelper.DatabaseManager;
import com.evrorex.smarespartner.ui.more.ForceUpdateActivity;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import java.util.Locale;

public class App extends Application {
    public static App instance;
    public static String currencyCode = "USD";
    public static String currencySymbol = "$";
    public static int decimalPlaces = 2;
    private static boolean activityVisible;
    private DatabaseManager databaseManager;

    public App() {
        // Set at construction, before onCreate, so static methods such as logout can use it.
        instance = this;
    }


    public static void logout(final Context context) {
        final AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));
        // An account already removed leaves no token and nothing to remove; the local data below
        // is cleared all the same.
        Account account = accounts.length > 0 ? accounts[0] : null;
        // The token is read before the account is removed, so the server logout carries it.
        String token = account != null ? accountManager.peekAuthToken(account, "") : null;
        if (account != null) accountManager.removeAccount(account, null, null);
        // User and organization are cleared only when the server logout finishes; the database
        // below is deleted without waiting.
        SmaresPartnerApi.with().authentication(token).logout(new SmaresCallback<Void>() {
            @Override
            public void onFinish() {
                AppPreference.getInstance().setUser(null);
                AppPreference.getInstance().setOrganization(null);
            }
        });
        instance.getDatabaseManager().deleteDatabase();
        // Nulled so getDatabaseManager builds a fresh manager on next use.
        instance.databaseManager = null;


    }

    public static boolean isActivityVisible() {
        Log.i("App", "isActivityVisible()");
        return activityVisible;
    }

    public static void onActivityResumed() {
        Log.i("App", "activityResumed()");
        activityVisible = true;
    }

    public static void onActivityPaused() {
        Log.i("App", "activityPaused()");
        activityVisible = false;
    }
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    private void checkForceUpdate() {
        int minAllowedVersion = 2;
        int lastVersion = AppPreference.getInstance().getLastServerVersion();

        // Queries the server only when no version is stored (-1) or the stored one is 2 or lower.
        if (lastVersion == -1 || lastVersion <= minAllowedVersion) {
            SmaresPartnerApi.with().getServerVersion(new SmaresCallback<Integer>() {
                @Override
                public void onResult(Integer version) {
                    if (version == null)
                        return;
                    // Only a version this app supports is stored; a newer one is asked for again
                    // at the next start, so the update screen still comes.
                    if (version <= minAllowedVersion)
                        AppPreference.getInstance().setLastServerVersion(version);

                    // Opens the update screen only while an activity is resumed.
                    if (version > minAllowedVersion && isActivityVisible()) {
                        Intent intent = new Intent(App.instance, ForceUpdateActivity.class);
                        // NEW_TASK is needed to start an activity from the application context;
                        // CLEAR_TASK removes the existing back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            });
        }

    }
    public DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            databaseManager = DatabaseManager.create(getApplicationContext());
        }
        return databaseManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LeakCanary.install(this);
        AppPreference.getInstance().incrementRunTimes();
        checkForceUpdate();
    }
}
