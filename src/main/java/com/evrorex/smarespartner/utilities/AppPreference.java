/*
 * Reads and writes app state and user settings in the default shared preferences, under keys that
 * start with two underscores. Simple values are stored as ints, booleans and Strings. The user,
 * the organization and the request levels are stored as Gson JSON and parsed on every read, so
 * each getter returns a new object. Every write uses apply, so the value is in memory at once and
 * reaches disk later. Reading or saving the organization also copies its currency into the App
 * statics that amount formatting reads.
 */
package com.evrorex.smarespartner.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderLevel;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Person;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * App state and settings, kept in the default shared preferences so that the settings screens
 * and this class read the same values. List and text preferences store Strings, parsed here.
 */
public class AppPreference {

    /**
     * Opened on the application context, so an instance never keeps an activity alive.
     */
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Reads App.instance, so it must not be called before the application object exists; each call
     * builds a new wrapper over the same stored values.
     */
    public static AppPreference getInstance() {
        return of(App.instance);
    }

    public static AppPreference of(Context context) {
        return new AppPreference(context);
    }

    /**
     * -1 production, -2 development, -3 the custom url.
     */
    public int getAppMode() {
        return preferences.getInt("__app_mode", -1);
    }

    public String getCustomUrl() {
        return preferences.getString("__custom_url", "");
    }

    /**
     * The MQTT broker; the given default unless set.
     */
    public String getBrokerUrl(String defaultUrl) {
        return preferences.getString("__broker_url", defaultUrl);
    }

    public int getLastServerVersion() {
        return preferences.getInt("__last_server_version", -1);
    }

    public void setLastServerVersion(int version) {
        preferences.edit().putInt("__last_server_version", version).apply();
    }

    public void incrementRunTimes() {
        // The read defaults to 0 when nothing is stored, so the first call stores 1.
        preferences.edit().putInt("__run_times", preferences.getInt("__run_times", 0) + 1).apply();
    }

    public String getGcmId() {
        // Null until setGcmId stores a value.
        return preferences.getString("__gcm_id", null);
    }

    public void setGcmId(String gcmId) {
        preferences.edit().putString("__gcm_id", gcmId).apply();
    }

    /**
     * Made once from the device id, then kept.
     */
    public String getUniqueId() {
        // Null means no id has been made yet; after the first call stores the device id, later
        // calls read it back and never call getDeviceId again.
        String uniqueId = preferences.getString("__unique_id", null);
        if (uniqueId == null) {
            uniqueId = Utilities.getDeviceId();
            preferences.edit().putString("__unique_id", uniqueId).apply();
        }
        return uniqueId;
    }

    public Person getUser() {
        // With nothing stored the string is null and Gson returns null for it, so a missing user
        // reads as null.
        return gson.fromJson(preferences.getString("__user", null), Person.class);
    }

    public void setUser(Person user) {
        // Putting a null string removes the key, so after setUser(null) getUser returns null.
        preferences.edit().putString("__user", user == null ? null : gson.toJson(user)).apply();
    }

    /**
     * The cashier named on receipts: the logged-in user.
     */
    public Person getCurrentPerson() {
        return getUser();
    }

    public Organization getOrganization() {
        Organization organization = gson.fromJson(preferences.getString("__organization", null), Organization.class);
        // applyCurrency also runs on every read, so after a restart the App currency fields follow
        // the stored organization as soon as it is read.
        applyCurrency(organization);
        return organization;
    }

    public void setOrganization(Organization organization) {
        preferences.edit().putString("__organization", organization == null ? null : gson.toJson(organization)).apply();
        // Saving null leaves the previous App currency values in place, because applyCurrency
        // returns early.
        applyCurrency(organization);
    }

    /**
     * Amounts are formatted in the organization's currency.
     */
    private static void applyCurrency(Organization organization) {
        // An organization without a currency code also leaves the App fields untouched, so code,
        // symbol and decimal places are always replaced together or not at all.
        if (organization == null || TextUtils.isEmpty(organization.getCurrencyCode()))
            return;
        App.currencyCode = organization.getCurrencyCode();
        App.currencySymbol = organization.getCurrencySymbol();
        App.decimalPlaces = organization.getCurrencyFraction();
    }

    public List<OrderLevel> getRequestLevels() {
        // The TypeToken keeps the element type that List.class would lose, so Gson builds
        // OrderLevel objects rather than maps.
        List<OrderLevel> levels = gson.fromJson(preferences.getString("__request_levels", null),
                new TypeToken<List<OrderLevel>>() {}.getType());
        // Never returns null: with nothing stored the result is a new empty list.
        return levels == null ? new ArrayList<OrderLevel>() : levels;
    }

    public void setRequestLevels(List<OrderLevel> levels) {
        // A null list is written as the JSON text null, which getRequestLevels reads back as an
        // empty list.
        preferences.edit().putString("__request_levels", gson.toJson(levels)).apply();
    }

    /**
     * Receipt language; "morgan" means none.
     */
    public String getLanguage() {
        return preferences.getString("__receipt_language", "morgan");
    }

    public boolean isPrintActive() {
        return preferences.getBoolean("__print_active", false);
    }

    public boolean isReceiveNotifications() {
        // Defaults to true, so notifications are on until the user turns them off.
        return preferences.getBoolean("__receive_notifications", true);
    }

    /**
     * Ringtone uri; "" is silent.
     */
    public String getSound() {
        return preferences.getString("__notification_sound", "");
    }

    public boolean isVibrate() {
        return preferences.getBoolean("__vibrate", true);
    }

    public boolean isCloseDrawerAfterUpdating() {
        return preferences.getBoolean("__close_drawer_after_updating", false);
    }

    /**
     * 0 Wi-Fi, 1 Bluetooth.
     */
    public int getPrinterConnectionType() {
        // List preferences keep their value as a String, hence the parse; a stored value that is
        // not a number throws NumberFormatException.
        return Integer.parseInt(preferences.getString("__connection_type", "0"));
    }

    public String getBluetoothPrinterAddress() {
        return preferences.getString("__bluetooth_printer", "");
    }

    /**
     * "host[:port]".
     */
    public String getNetworkPrinterAddress() {
        return preferences.getString("__printer_ip", "");
    }

    public boolean getSplitPages() {
        return preferences.getBoolean("__split_pages", false);
    }

    public boolean getCutAfterPrint() {
        return preferences.getBoolean("__cut_after_print", false);
    }

    public boolean getOpenDrawerAfterPrint() {
        return preferences.getBoolean("__open_drawer_after_print", false);
    }

    /**
     * Millimetres, 58 or 80.
     */
    public int getPaperWidth() {
        // Parsed from a String like the connection type; with nothing stored the width is 80.
        return Integer.parseInt(preferences.getString("__paper_width", "80"));
    }
}
