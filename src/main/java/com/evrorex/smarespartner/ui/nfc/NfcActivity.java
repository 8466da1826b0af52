/*
 * Writes a chosen place's code to an NFC tag as a URI record. onCreate reads the Place from the
 * "__place" extra and shows its name and code. While the screen is resumed, foreground dispatch
 * sends tag discoveries back to this instance. onNewIntent then writes the message through
 * writeTag, which formats blank tags and can lock the tag when the menu toggle is checked. It
 * shows a success or failure card and closes the screen two seconds later. readOnlyItem is shared
 * state between the menu and the write path, so writes assume the menu has already been created.
 */
package com.evrorex.smarespartner.ui.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.utilities.ActivityUtilities;
import com.evrorex.smarespartner.utilities.ColorUtilities;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;

public class NfcActivity extends BaseActivity {

    /**
     * Obtained in onCreate and then used without a null check in onResume, onPause and
     * checkNfcEnabled.
     */
    public NfcAdapter nfcAdapter;

    /**
     * Its checked state is the read-only toggle; it stays null until onCreateOptionsMenu runs, yet
     * writeTag reads it after every successful write.
     */
    private MenuItem readOnlyItem;
    private Place place;
    /**
     * Non-null while the "activate NFC" prompt is on screen, which keeps repeated onResume calls
     * from stacking prompts.
     */
    private Snackbar nfcSnackbar;

    @BindView(R.id.txt_place_name)
    TextView txtPlaceName;
    @BindView(R.id.txt_place_code)
    TextView txtPlaceCode;
    @BindView(R.id.txt_description)
    TextView txtDescription;
    @BindView(R.id.nfc_card)
    View nfcCard;
    @BindView(R.id.nfc_card_success)
    View nfcCardSuccess;
    @BindView(R.id.nfc_card_failure)
    View nfcCardFailure;

    /**
     * Writes an NdefMessage to a NFC tag.
     * Returns 100 on success, 101 if the tag is read-only and 102 on any other failure.
     */
    private int writeTag(Tag tag, NdefMessage message) {

        // A null tag, such as an intent without EXTRA_TAG, yields 102.
        if (tag != null) {

            try {
                // Always create the technology specific class first
                Ndef ndefTag = Ndef.get(tag);

                // If the tag is already formatted, just write the message to it
                if (ndefTag != null) {

                    // The connection must be open before isWritable and writeNdefMessage can be
                    // called.
                    ndefTag.connect();

                    // Make sure the tag is writable
                    if (!ndefTag.isWritable()) {
                        ndefTag.close();
                        return 101;
                    }

                    ndefTag.writeNdefMessage(message);
                    // Locking happens only after the message is written, and only if the tag
                    // supports it; Android's makeReadOnly cannot be undone.
                    boolean readOnlyEnabled = readOnlyItem.isChecked();
                    if(readOnlyEnabled && ndefTag.canMakeReadOnly())
                        ndefTag.makeReadOnly();
                    ndefTag.close();
                    return 100;
                }

                // If the tag is not already formatted, format it with the message
                else {
                    // formatTag catches and reports its own exceptions, so nothing from it reaches
                    // the catch below; it tells whether the tag was formatted with the message.
                    return formatTag(tag, message) ? 100 : 102;
                }

            } catch (Exception e) {
                // Any I/O or tag exception from the connect, write or lock calls is reported and
                // mapped to the generic failure code.
                ExceptionUtilities.reportException(e);
                return 102;
            }

        }
        else {
            return 102;
        }
    }

    /**
     * Builds a message holding a single URI record.
     */
    private NdefMessage createUriMessage(String content) {

        // createUri stores the parsed URI as a well-known URI record; the message holds just this
        // one record.
        NdefRecord record = NdefRecord.createUri(Uri.parse(content));
        return new NdefMessage(record);

    }

    /**
     * Formats an NFC tag to be NDEF compliant; returns whether it was.
     */
    private boolean formatTag(Tag tag, NdefMessage msg) {

        try {
            NdefFormatable nForm = NdefFormatable.get(tag);
            // A tag that supports neither Ndef nor NdefFormatable ends here, and writeTag turns
            // this false into 102.
            if (nForm == null) return false;

            nForm.connect();
            // format both formats the tag and writes msg as its first content, so no separate
            // write is needed.
            nForm.format(msg);
            nForm.close();
            return true;

        } catch (Exception e) {
            ExceptionUtilities.reportException(e);
            return false;
        }

    }

    private void showPlaceInfo() {


        // Relies on onCreate having set place; onCreate returns before calling this when the extra
        // is missing.
        txtPlaceName.setText(place.getName());
        txtPlaceCode.setText(place.getCode());

    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utilities.getInstance().getColor(R.color.white));
        setRootView(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );

            Drawable upArrow = Utilities.getInstance().getDrawable(R.drawable.ic_back);
            upArrow.setColorFilter(Utilities.getInstance().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

            getSupportActionBar().setHomeAsUpIndicator( upArrow );
        }

        int color = Utilities.getInstance().getColor(R.color.color_primary);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setBackgroundColor(color);
        // The status bar gets the primary colour darkened by a factor of 0.85, so it sits a shade
        // below the app bar.
        ActivityUtilities.tintStatusBar(this, ColorUtilities.darken(color, 0.85f));


    }

    /**
     * Flips the checked state and sets the icon to match the new state: a closed lock when locking
     * is now on, an open lock when it is off.
     */
    public void toggleReadOnly(){

        boolean readOnlyEnabled = readOnlyItem.isChecked();
        int iconId = readOnlyEnabled ? R.drawable.ic_round_lock_open : R.drawable.ic_round_lock_close;
        readOnlyItem.setChecked(!readOnlyEnabled);
        readOnlyItem.setIcon(iconId);

        // The warning dialog appears only when locking is switched on, not when it is switched
        // off.
        if(!readOnlyEnabled)
            showReadOnlyDialog();

    }

    public void showReadOnlyDialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialog.setTitle(getString(R.string.writeTagReadOnlyMode));
        alertDialog.setMessage(getString(R.string.writeTagReadOnlyMessage));
        alertDialog.setPositiveButton(R.string.ok, null);
        alertDialog.show();

    }

    /**
     * Runs on every resume; when NFC is off and no prompt is showing, it shows an indefinite
     * snackbar with a Settings action.
     */
    public void checkNfcEnabled(){

        if(nfcAdapter.isEnabled())
            return;

        if(nfcSnackbar != null)
            return;

        nfcSnackbar = Snackbar.make(contentView, R.string.activateNfc, Snackbar.LENGTH_INDEFINITE);
        nfcSnackbar.setAction(R.string.settings, v -> {

            String action;
            // On Jelly Bean or higher the NFC settings screen opens; older versions get the
            // general wireless settings.
            if (Utilities.isJellyBeanOrHigher())
                action = Settings.ACTION_NFC_SETTINGS;
            else
                action = Settings.ACTION_WIRELESS_SETTINGS;

            Intent intent = new Intent(action);

            startActivity(intent);

            // Clearing the field lets the next onResume show the prompt again if NFC is still off.
            nfcSnackbar = null;

        });
        nfcSnackbar.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc);
        Intent intent = getIntent();
        // Without the extra the screen finishes at once, and the return skips all setup, so place
        // is never read while null.
        if(intent.hasExtra("__place"))
            place = intent.getParcelableExtra("__place");
        else {
            finish();
            return;
        }

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        setupToolbar();
        showPlaceInfo();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_write_nfc, menu);
        readOnlyItem = menu.findItem(R.id.m_read_only);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The URI is a fixed prefix followed by the place code.
        NdefMessage message = createUriMessage("https://places.example/" + place.getCode());
        Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        int nfcStatus = writeTag(myTag, message);

        // The neutral card fades out while exactly one of the result cards fades in, chosen by
        // writeTag's code.
        nfcCard.animate().alpha(0).start();
        switch (nfcStatus){

            // written
            case 100:
                nfcCardSuccess.animate().alpha(1).start();
                txtDescription.setText(R.string.nfcReadyTouchAnother);
                break;

            // tag is read-only
            case 101:
                nfcCardFailure.animate().alpha(1).start();
                txtDescription.setText(R.string.tagIsReadOnly);
                break;

            // tag could not be written
            case 102:
                nfcCardFailure.animate().alpha(1).start();
                txtDescription.setText(R.string.tagNotFormateable);
                break;

        }

        // Two seconds, with empty one-second ticks, then finish; each launch of this screen
        // therefore handles a single tag write.
        new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finish();
            }

        }.start();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.m_read_only:
                toggleReadOnly();
                return true;
                
            default:
                return super.onOptionsItemSelected(item);
            
        }

    }

    @Override
    protected void onPause() {

        // Android requires foreground dispatch to be disabled in onPause, before the activity
        // leaves the foreground.
        nfcAdapter.disableForegroundDispatch(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkNfcEnabled();

        // FLAG_ACTIVITY_SINGLE_TOP delivers the tag intent to this running instance through
        // onNewIntent instead of starting a new copy.
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, NfcActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter[] ifilter = new IntentFilter[] {};

        nfcAdapter.enableForegroundDispatch( this, pi, ifilter, null);

    }

}
