package com.evrorex.smarespartner.ui.bases;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.ConnectionListener;
import com.evrorex.smarespartner.infrastructure.MqttListener;
import com.evrorex.smarespartner.infrastructure.PermissionListener;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.MqttTopic;
import com.evrorex.smarespartner.utilities.MqttUtilities;
import com.evrorex.smarespartner.utilities.PermissionUtilities;

import icepick.Icepick;

/**
 * Base for account authenticator activities in the app.
 */
public abstract class BaseAccountAuthenticatorActivity extends AccountAuthenticatorActivity implements ConnectionListener, MqttListener, PermissionListener {
    /**
     * getClass() returns the runtime class, so each subclass logs under its own simple name, not
     * this base name.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Dialog box.
     */
    private AlertDialog alertDialog = null;

    /**
     * Permission utils.
     */
    private PermissionUtilities permissionUtils;

    /**
     * The root view of the activity. Can be used later from child classes to show general dialogs.
     */
    protected View contentView;

    /**
     * Call this from the Activity or Fragment for showing connection status.
     */
    public void showConnectionStatus() {
        // contentView is null until setContentView or setRootView has run. It also stays null when
        // the layout has no coordinator_layout view.
        ConnectionUtilities.getInstance().showOfflineSnackbar(contentView);
    }

    /**
     * This method saves the root view of the Activity, it also registers this root view for the permission utils.
     *
     * @param view Root view.
     */
    protected void setRootView(View view) {
        // permissionUtils is only created in onCreate, so calling this earlier throws a
        // NullPointerException.
        this.contentView = view;
        permissionUtils.setView(this.contentView);
    }

    /**
     * Called once connection value changes.
     *
     * @param isConnected True if connected.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
    }

    /**
     * Called always when publish MQTT data.
     *
     * @param dataId  Id of data.
     * @param payload Message content.
     * @param topic   Topic from which data was sent.
     */
    @Override
    public void onMqttMessage(int dataId, String payload, MqttTopic topic) {
    }

    public void unsubscribeMqtt() {
        MqttUtilities.getInstance().unsubscribe(BaseAccountAuthenticatorActivity.this);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {

    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {

    }

    @Override
    public void onPermissionRationaleNeeded(int requestCode, String[] permissions) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Restores the saved state and sets up the permission utils.
     *
     * @param savedInstanceState {@code Bundle}. A bundle containing arguments from previous creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but before a subclass's own onCreate body continues, so
        // annotated fields already hold their saved values there.
        Icepick.restoreInstanceState(this, savedInstanceState);

        permissionUtils = new PermissionUtilities(this, this);
    }

    /**
     * Called when activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        Log.i(tag, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Handle selection of an item from options menu.
     * <p>
     * Goes back when the home button is selected.
     *
     * @param item {@code MenuItem}. Selected item from the menu.
     * @return True if handled here, else the result of the super call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This calls the framework back handling directly, so a subclass override of
                // onBackPressed is not run for the Up button.
                super.onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Called as part of the activity lifecycle when an activity is about to go into the background.
     */
    @Override
    protected void onPause() {
        Log.i(tag, "onPause()");

        // App is told before super.onPause. onResume tells it after super.onResume, so each resume
        // is paired with one pause.
        App.onActivityPaused();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handles the result first, then permissionUtils from onCreate gets the same
        // result.
        permissionUtils.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Called after onCreate or when the user (re)enters the activity. Don't expect onCreate or onStart to be called.
     */
    @Override
    protected void onResume() {
        Log.i(tag, "onResume()");
        super.onResume();

        App.onActivityResumed();
    }

    /**
     * Saves the annotated state to the activity instance state.
     *
     * @param outState {@code Bundle}. A Bundle containing data to be serialized.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(tag, "onSaveInstanceState(Bundle)");
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Called before the activity is visible to the user.
     */
    @Override
    protected void onStart() {
        Log.i(tag, "onStart()");
        super.onStart();
        // The listener is added here and removed in onStop, so connection changes only arrive
        // while the activity is visible.
        ConnectionUtilities.getInstance().addListener(this);
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    protected void onStop() {
        Log.i(tag, "onStop()");
        // The listener is removed and MQTT is unsubscribed before super.onStop, in the reverse
        // order of onStart.
        ConnectionUtilities.getInstance().removeListener(this);
        unsubscribeMqtt();
        super.onStop();
    }

    /**
     * Binds views and uses the coordinator layout as root view.
     *
     * @param layoutResId Resource id.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Binding only works after super.setContentView has inflated the layout. Binding earlier
        // finds no views.
        ButterKnife.bind(this);
        // All three overloads bind and then take R.id.coordinator_layout as the root. A layout
        // without that id leaves contentView null.
        setRootView(findViewById(R.id.coordinator_layout));
    }

    /**
     * Binds views and uses the coordinator layout as root view.
     *
     * @param view Added view.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
        setRootView(findViewById(R.id.coordinator_layout));
    }

    /**
     * Binds views and uses the coordinator layout as root view.
     *
     * @param view   Added view.
     * @param params View layout params.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
        setRootView(findViewById(R.id.coordinator_layout));
    }
}
