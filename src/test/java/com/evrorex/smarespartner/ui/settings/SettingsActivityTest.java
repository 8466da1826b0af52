package com.evrorex.smarespartner.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.MainActivity;
import com.evrorex.smarespartner.utilities.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import standin.Host;

/** The settings screens, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The preference list of the screen last opened by open(); tap() searches and clicks in it, so
     * it stays null until open() has run.
     */
    private ListView preferences;

    /** Opens the settings and taps the header at position; returns its screen. */
    private PreferenceFragment open(int header) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent that MainActivity starts from its menu is caught here, so the settings below
        // open with whatever that menu passes.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Header positions the tests rely on: 0 opens the general screen and 1 opens the print
        // screen.
        shadowOf(settings.getListView()).performItemClick(header);
        // Idling commits the fragment transaction that the header click posts; without it
        // getFragments() would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) assumes the tapped header's fragment is the only one added.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        preferences = fragment.getView().findViewById(android.R.id.list);
        return fragment;
    }

    /** Taps the preference with the given title; returns the dialog it opened, if any. */
    private Dialog tap(String title) {
        for (int i = 0; i < preferences.getCount(); i++) {
            // Matching is by prefix of the item's text, so the first preference whose text begins
            // with the title is the one clicked.
            if (preferences.getItemAtPosition(i).toString().startsWith(title)) {
                shadowOf(preferences).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                // If the tap opened no dialog, this returns null, or a dialog left over from an
                // earlier tap.
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no preference " + title);
    }

    @Test
    public void theGeneralSwitchClosesTheOrganizationOnTheServer() {
        Host.signIn("manager@company.example", "manager1");
        open(0);

        // The switch shows the organization as open, so tapping it asks the server to close it.
        tap("Organization open");

        // The server must record the close first, and then the app's stored organization must
        // reflect it; each wait gets its own 20-second timeout.
        Host.await(() -> Host.server.isOrganizationClosed(), 20000);
        Host.await(() -> AppPreference.getInstance().getOrganization().isClosed(), 20000);
    }

    @Test
    public void onlyAManagerGetsTheOrganizationSwitch() {
        Host.signIn("captain@company.example", "captain1");

        // For a captain the general screen simply has no preference under this key, rather than a
        // disabled one.
        assertNull(open(0).getPreferenceScreen().findPreference("__close_organization"));
    }

    @Test
    public void theNotificationSoundOffersTheAppsSoundsAndStoresTheChoice() {
        Host.signIn("captain@company.example", "captain1");
        // The app's bundled sound as an android.resource Uri, the same form the test later expects
        // to find stored.
        Uri lounge = Uri.parse("android.resource://" + App.instance.getPackageName() + "/" + R.raw.lounge);
        // The tapped sound plays as a preview.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.instance, lounge), new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(0);

        AlertDialog dialog = (AlertDialog) tap("Sound");
        // Position 1 of the offered list is the app's Lounge sound, and clicking it selects that
        // sound.
        assertEquals("Lounge", dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog.getListView()).performItemClick(1);
        // Only the positive button stores the choice; idling lets its listener write to
        // AppPreference.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(lounge.toString(), AppPreference.getInstance().getSound());
    }

    @Test
    public void thePrintSettingsShowTheAddressAndStoreABluetoothPrinter() {
        Host.signIn("captain@company.example", "captain1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A single bonded device, so the Bluetooth picker lists exactly this one at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        PreferenceFragment print = open(1);
        assertEquals(Host.printer.getAddress(), print.findPreference("__printer_ip").getSummary());

        AlertDialog connection = (AlertDialog) tap("Connection");
        // Item 1 of the connection dialog is Bluetooth. Choosing it stores 1 as the connection
        // type and disables the IP preference.
        shadowOf(connection.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppPreference.getInstance().getPrinterConnectionType());
        assertFalse(print.findPreference("__printer_ip").isEnabled());

        Dialog picker = tap("Bluetooth printer");
        shadowOf((ListView) picker.findViewById(R.id.listDevices)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a device closes the picker, stores its address and leaves the Bluetooth printer
        // preference enabled.
        assertFalse(picker.isShowing());
        assertEquals("00:11:22:33:44:55", AppPreference.getInstance().getBluetoothPrinterAddress());
        assertTrue(print.findPreference("__bluetooth_printer").isEnabled());
    }

    @Test
    public void aCancelledSoundChoiceIsDropped() {
        Host.signIn("captain@company.example", "captain1");
        Uri lounge = Uri.parse("android.resource://" + App.instance.getPackageName() + "/" + R.raw.lounge);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.instance, lounge), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreferenceFragment general = open(0);
        // The summary taken before the dialog opens; after cancelling, it must be unchanged even
        // though Lounge was clicked.
        CharSequence stored = general.findPreference("__notification_sound").getSummary();

        AlertDialog dialog = (AlertDialog) tap("Sound");
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(stored, general.findPreference("__notification_sound").getSummary());
    }

    @Test
    public void aStoredSoundThatCanNoLongerBeOpenedStillGetsASummary() {
        Host.signIn("captain@company.example", "captain1");
        // A content Uri written straight into the preferences that no provider can resolve;
        // opening the screen must still give the sound preference a summary.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("__notification_sound", "content://media/internal/audio/media/999").commit();

        assertNotNull(open(0).findPreference("__notification_sound").getSummary());
    }

    @Test
    public void thePrintSettingsOpenWithoutAStoredOrganization() {
        Host.signIn("captain@company.example", "captain1");
        AppPreference.getInstance().setOrganization(null);
        // Built with no intent from MainActivity and with the stored organization cleared; the
        // receipt language must then be disabled and must not fail the screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceFragment print = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        assertFalse(print.findPreference("__receipt_language").isEnabled());
    }

    @Test
    public void theBluetoothPrinterPickerOpensOnADeviceWithoutBluetooth() {
        Host.signIn("captain@company.example", "captain1");
        // "1" selects Bluetooth, stored as a string under the same key where Host writes "0" for
        // the network printer.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putString("__connection_type", "1").commit();
        // The device reports no Bluetooth, so pressing scan must leave the picker open with an
        // empty device list.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open(1);

        Dialog picker = tap("Bluetooth printer");
        picker.findViewById(R.id.btnScan).performClick();
        assertTrue(picker.isShowing());
        assertEquals(0, ((ListView) picker.findViewById(R.id.listDevices)).getCount());
    }
}
