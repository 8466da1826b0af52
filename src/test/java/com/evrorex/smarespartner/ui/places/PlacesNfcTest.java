/*
 * Tests the NFC tag writer reached from the Places grid. openNfc turns on the NFC feature and
 * adapter, signs in, taps a place and builds NfcActivity from the started intent. touch makes a
 * Tag whose service is a reflective proxy for INfcTag; the proxy records each method called in
 * tagCalls and keeps the message passed to ndefWrite in written. It then wraps the tag in the
 * intent the activity's foreground dispatch registered. Each test delivers that intent through
 * newIntent and checks the written link, the calls made and the description text.
 */
package com.evrorex.smarespartner.ui.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.MainActivity;
import com.evrorex.smarespartner.ui.nfc.NfcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

/** Places list → the NFC screen writes the place's link to a touched tag. */
@RunWith(RobolectricTestRunner.class)
public class PlacesNfcTest {
    /**
     * Names of the INfcTag methods called, in order; JUnit builds a new instance per test, so each
     * test starts empty.
     */
    private final List<String> tagCalls = new ArrayList<>();
    /**
     * Stays null unless ndefWrite was called, which the read-only test relies on.
     */
    private NdefMessage written;

    @Test
    public void aPlaceTapOpensTheNfcScreenWithThePlace() {
        NfcActivity nfc = openNfc("Table 1").get();
        assertEquals("Table 1", text(nfc, R.id.txt_place_name));
        assertEquals("T1", text(nfc, R.id.txt_place_code));
        // The window action bar carries the Up arrow and the read-only toggle.
        assertTrue((nfc.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The toggle is found by content description across the whole window, since it sits in the
        // action bar.
        assertTrue(readOnlyToggle(nfc).isShown());
        // The activity must have enabled foreground dispatch, whose saved intent touch reuses.
        assertEquals(nfc, shadowOf(NfcAdapter.getDefaultAdapter(nfc)).getEnabledActivity());
    }

    @Test
    public void aTouchedTagGetsThePlacesLinkAndIsLockedWhenReadOnlyIsOn() {
        ActivityController<NfcActivity> controller = openNfc("Terrace 1");
        NfcActivity nfc = controller.get();
        // Turning read-only on shows a dialog first; the later write must then end with
        // ndefMakeReadOnly.
        readOnlyToggle(nfc).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        controller.newIntent(touch(nfc, TagTechnology.NDEF, true));
        // The first record's URI ends with the place's code TR1.
        assertEquals("https://places.example/TR1", written.getRecords()[0].toUri().toString());
        assertTrue(tagCalls.contains("ndefMakeReadOnly"));
        assertEquals(nfc.getString(R.string.nfcReadyTouchAnother), text(nfc, R.id.txt_description));
    }

    @Test
    public void aReadOnlyTagIsLeftAsItIs() {
        ActivityController<NfcActivity> controller = openNfc("Table 1");
        NfcActivity nfc = controller.get();
        controller.newIntent(touch(nfc, TagTechnology.NDEF, false));
        // A tag reported as read-only gets no ndefWrite call.
        assertNull(written);
        assertEquals(nfc.getString(R.string.tagIsReadOnly), text(nfc, R.id.txt_description));
    }

    @Test
    public void anUnformattedTagIsFormattedWithThePlacesLink() {
        ActivityController<NfcActivity> controller = openNfc("Table 1");
        NfcActivity nfc = controller.get();
        controller.newIntent(touch(nfc, TagTechnology.NDEF_FORMATABLE, true));
        // An NDEF_FORMATABLE tag is written through formatNdef with the link as its message.
        assertTrue(tagCalls.contains("formatNdef"));
        assertEquals("https://places.example/T1", written.getRecords()[0].toUri().toString());
        assertEquals(nfc.getString(R.string.nfcReadyTouchAnother), text(nfc, R.id.txt_description));
    }

    /**
     * On a device with NFC on: signs in, selects Places on the main screen (whose first section
     * subscribes to MQTT) and taps the place.
     */
    private static ActivityController<NfcActivity> openNfc(String place) {
        Host.bindMqttService(App.instance);
        // Both the system feature and the adapter's enabled state are set before the screen opens.
        shadowOf(App.instance.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(App.instance)).setEnabled(true);
        Host.signIn("manager@company.example", "manager1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if ("Places".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Four places must be on the grid before it is searched by name; the click then goes to
        // the name's parent view.
        Host.await(() -> grid.getChildCount() == 4, 10000);
        ArrayList<View> found = new ArrayList<>();
        grid.findViewsWithText(found, place, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NfcActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NfcActivity.class, intent).setup();
    }

    /**
     * The intent the foreground dispatch delivers for a touched tag of the given technology. The
     * tag's service is a fake that records the calls and the written message.
     */
    private Intent touch(NfcActivity nfc, int technology, boolean writable) {
        // Every call returns true for boolean, 0 for int (the framework's success code) and null
        // otherwise, so each tag operation appears to succeed.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    tagCalls.add(method.getName());
                    // ndefWrite's first argument is the tag handle and its second the message.
                    if (method.getName().equals("ndefWrite")) written = (NdefMessage) args[1];
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        Bundle extras = new Bundle();
        // The extras make the tag a 512-byte type 2 NDEF tag, writable or read-only according to
        // writable.
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 512);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // The id bytes and handle 1 play no part in the checks; the last argument routes every
        // technology call to the proxy.
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{technology}, new Bundle[]{extras}, 1, 1L, service);
        // Robolectric's BasicTagTechnology shadow connects without marking the technology connected
        // on the tag, as the real connect() does on success; it is marked here.
        tag.setConnectedTechnology(technology);
        // The saved intent inside the adapter's pending intent is the one the activity registered,
        // so the new intent reaches the same component.
        Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(nfc)).getIntent()).getSavedIntent();
        return new Intent(dispatch).setAction(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    private static View readOnlyToggle(NfcActivity nfc) {
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the window may carry the read-only description.
        nfc.getWindow().getDecorView().findViewsWithText(found, nfc.getString(R.string.readOnly), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static String text(NfcActivity nfc, int id) {
        return ((TextView) nfc.findViewById(id)).getText().toString();
    }
}
