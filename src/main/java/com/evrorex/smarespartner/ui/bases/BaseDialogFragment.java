package com.evrorex.smarespartner.ui.bases;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.infrastructure.ConnectionListener;
import com.evrorex.smarespartner.infrastructure.MqttListener;
import com.evrorex.smarespartner.infrastructure.PermissionListener;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.MqttTopic;
import com.evrorex.smarespartner.utilities.MqttUtilities;
import com.evrorex.smarespartner.utilities.PermissionUtilities;

import icepick.Icepick;

/**
 * Base for dialog fragments in the app.
 */
public abstract class BaseDialogFragment extends DialogFragment implements ConnectionListener, MqttListener, PermissionListener {
    /**
     * getClass() returns the runtime class, so each subclass logs under its own name.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Permission utils.
     */
    private PermissionUtilities permissionUtils;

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
        MqttUtilities.getInstance().unsubscribe(BaseDialogFragment.this);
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
    public void onAttach(Context context) {
        Log.i(tag, "onAttach(Context)");
        super.onAttach(context);
    }

    /**
     * Called when the fragment is initially created.
     *
     * @param savedInstanceState Saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        // Saved fields are restored before a subclass's onCreate body continues.
        Icepick.restoreInstanceState(this, savedInstanceState);

        // This class has no setRootView, so permissionUtils is never given a view here.
        permissionUtils = new PermissionUtilities(this, this);
    }

    /**
     * Called when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Called once the fragment is no longer in use.
     */
    @Override
    public void onDetach() {
        Log.i(tag, "onDetach()");
        super.onDetach();
    }

    /**
     * Called as part of the fragment lifecycle when a fragment is about to go into the background.
     */
    @Override
    public void onPause() {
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
     * Called after onCreate or when the user (re)enters the fragment. Don't expect onCreate or onStart to be called.
     */
    @Override
    public void onResume() {
        Log.i(tag, "onResume()");
        super.onResume();

        App.onActivityResumed();
    }

    /**
     * Saves the annotated state to the fragment instance state.
     *
     * @param outState State to save into.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(tag, "onSaveInstanceState(Bundle)");
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Called before the fragment is visible to the user.
     */
    @Override
    public void onStart() {
        Log.i(tag, "onStart()");
        super.onStart();
        // The listener is added here and removed in onStop, so callbacks only arrive while
        // started.
        ConnectionUtilities.getInstance().addListener(this);
    }

    /**
     * Called when the fragment is no longer visible to the user.
     */
    @Override
    public void onStop() {
        Log.i(tag, "onStop()");
        // The listener is removed and MQTT is unsubscribed before super.onStop, in the reverse
        // order of onStart.
        ConnectionUtilities.getInstance().removeListener(this);
        unsubscribeMqtt();
        super.onStop();
    }
}
