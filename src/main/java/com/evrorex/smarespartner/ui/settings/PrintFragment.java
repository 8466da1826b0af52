/*
 * Builds the print settings screen from the pref_print resource, fills the receipt language list
 * from the stored organization, and keeps each summary in step with its stored value. onCreate
 * loads the XML before initPreferences runs, because every findPreference lookup there needs the
 * inflated hierarchy. The connection type listener runs once at setup and again on each change. It
 * enables exactly one of the printer IP field and the Bluetooth printer choice, then hands off to
 * the shared summary listener.
 */
package com.evrorex.smarespartner.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.couchbase.lite.util.ArrayUtils;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PrintFragment extends PreferenceFragment {

    private ListPreference receiptLanguagePreference;
    private EditTextPreference printerIpPreference;
    private BluetoothPrinterPreference bluetoothPrinterPreference;

    /**
     * Parses the new connection type as an integer, so the stored value must be numeric text or
     * parseInt throws. A value of 0 enables only the IP field, and any other number enables only
     * the Bluetooth printer.
     */
    private final Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener () {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            int connectionPref = Integer.parseInt(value.toString());

            printerIpPreference.setEnabled(connectionPref == 0);
            bluetoothPrinterPreference.setEnabled(connectionPref != 0);

            // The summary follows the choice, as the summary listener this one replaces did.
            return SettingsActivity.summaryChangeListener.onPreferenceChange(preference, value);
        }
    };

    /**
     * Must run after addPreferencesFromResource. Each cast assumes its key maps to that preference
     * type in pref_print, and a mismatch throws ClassCastException.
     */
    private void initPreferences() {
        ListPreference connectionTypePreference = (ListPreference) findPreference("__connection_type");
        bluetoothPrinterPreference = (BluetoothPrinterPreference) findPreference("__bluetooth_printer");
        printerIpPreference = (EditTextPreference) findPreference("__printer_ip");
        receiptLanguagePreference = (ListPreference) findPreference("__receipt_language");

        // Without a stored organization there are no supported languages.
        Organization organization = AppPreference.getInstance().getOrganization();
        String[] defaultLanguages = organization != null ? organization.getSupportedLanguages() : null;
        defaultLanguages = ArrayUtils.nullToEmpty(defaultLanguages);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, so the
        // add(0, ...) below would throw on it.
        List<String> languagesList = new ArrayList<>(Arrays.asList(defaultLanguages));
        // Names are built in the same order as the codes, with the default label first. For codes
        // ["en","de"] on an English device, names become [default label, "English", "German"] and
        // values become ["morgan","en","de"].
        List<String> languagesNames = new ArrayList<>();
        languagesNames.add(getString(R.string.receipt_language_default));
        for (String languageCode : languagesList) {
            languagesNames.add(new Locale(languageCode).getDisplayLanguage());
        }
        // Inserting at index 0 keeps values aligned index for index with names. The summary
        // listener depends on this, since it maps a value to its label through findIndexOfValue.
        languagesList.add(0, "morgan");

        // With no organization languages, only the default entry is left, so the list is disabled.
        receiptLanguagePreference.setEnabled(!Utilities.isArrayNullOrEmpty(defaultLanguages));
        receiptLanguagePreference.setEntries(languagesNames.toArray(new String[languagesNames.size()]));
        receiptLanguagePreference.setEntryValues(languagesList.toArray(new String[languagesList.size()]));
        receiptLanguagePreference.setDefaultValue("morgan");

        SettingsActivity.bindSummaryToValue(findPreference("__paper_width"));
        SettingsActivity.bindSummaryToValue(connectionTypePreference);
        SettingsActivity.bindSummaryToValue(receiptLanguagePreference);
        SettingsActivity.bindSummaryToValue(bluetoothPrinterPreference);
        SettingsActivity.bindSummaryToValue(printerIpPreference);

        // A Preference keeps only one change listener, so this replaces the summary listener that
        // bindSummaryToValue attached just above; it calls that listener itself.
        connectionTypePreference.setOnPreferenceChangeListener(preferenceChangeListener);
        // Runs once with the current value so the enabled states are correct before the user
        // changes anything.
        preferenceChangeListener.onPreferenceChange(connectionTypePreference, connectionTypePreference.getValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_print);
        // Needed so the Up button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        initPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button.
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
