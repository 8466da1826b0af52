package com.evrorex.smarespartner.ui.bases;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
 * Base for activities in the app.
 */
public abstract class BaseActivity extends AppCompatActivity implements ConnectionListener, MqttListener, PermissionListener {
    /**
     * getClass() returns the runtime class, so each subclass logs under its own simple name.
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
     * This method saves the root view of the Activity, it also registers this root view for the permission utils.
     *
     * @param view Root view.
     */
    protected void setRootView(View view) {
        // permissionUtils is created in onCreate, so this and every setContentView overload need
        // onCreate to have run first.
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
     * Call this from the Activity or Fragment for showing connection status.
     */
    public void showConnectionStatus() {
        // A null contentView is passed on when no coordinator_layout view was found.
        ConnectionUtilities.getInstance().showOfflineSnackbar(contentView);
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

    /**
     * Subscribes to topics.
     *
     * @param topics Topics to subscribe.
     */
    public void subscribeMqtt(MqttTopic... topics) {
        // onStop always calls unsubscribeMqtt for this listener, so call this again after each
        // restart to keep receiving messages.
        MqttUtilities.getInstance().subscribe(this, topics);
    }

    public void unsubscribeMqtt() {
        MqttUtilities.getInstance().unsubscribe(BaseActivity.this);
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

    /**
     * Show a dialog to exit the application.
     */
    public void showExitDialog() {
        // The null check means a second call reuses the existing dialog instead of building
        // another one.
        if (alertDialog == null) {
            // No dialog is built for an activity that is already finishing.
            if (isFinishing()) {
                return;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this, R.style.CustomAlertDialogTheme);
            alertDialogBuilder.setTitle(R.string.dialog_logout_button);
            alertDialogBuilder.setMessage(R.string.dialog_exit_msg);
            alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                // Logout gets the application context because this activity finishes on the next
                // line.
                App.logout(getApplicationContext());
                this.finish();
                // Resetting the field lets a later call build the dialog again.
                alertDialog = null;
            });
            alertDialogBuilder.setCancelable(false);
            alertDialog = alertDialogBuilder.show();
        }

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
        // Saved fields are restored before a subclass's onCreate body continues.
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
                // This calls the framework back handling directly, so a subclass onBackPressed
                // override is not run for the Up button.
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

        // App is told before super.onPause and after super.onResume, so each resume has one
        // matching pause.
        App.onActivityPaused();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handles the result first, then permissionUtils gets it.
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
        // The listener is added here and removed in onStop, so connection callbacks only arrive
        // while visible.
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
        // Binding needs the views that super.setContentView has just inflated.
        ButterKnife.bind(this);
        // Every overload takes R.id.coordinator_layout as the root. Without it, contentView is
        // null.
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
