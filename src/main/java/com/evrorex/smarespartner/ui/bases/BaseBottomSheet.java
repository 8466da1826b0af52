package com.evrorex.smarespartner.ui.bases;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.BottomSheetCallback;
import com.evrorex.smarespartner.infrastructure.ConnectionListener;
import com.evrorex.smarespartner.infrastructure.MqttListener;
import com.evrorex.smarespartner.infrastructure.PermissionListener;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.MqttTopic;
import com.evrorex.smarespartner.utilities.MqttUtilities;
import com.evrorex.smarespartner.utilities.PermissionUtilities;

import icepick.Icepick;

/**
 * Base for every bottom sheet fragment in the app.
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment implements ConnectionListener, MqttListener, PermissionListener {
    /**
     * getClass() returns the runtime class, so each subclass logs under its own name.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Permission utils.
     */
    private PermissionUtilities permissionUtils;

    /**
     * The root view of the activity. Can be used later from child classes to show general dialogs.
     */
    protected View contentView;

    /**
     * Bottom sheet callback.
     */
    private BottomSheetCallback callback;

    /**
     * Gets the behavior of the bottom sheet layout.
     *
     * @return The behavior, or null if the layout is missing.
     */
    public BottomSheetBehavior<?> getBottomSheetBehavior() {
        // The cast needs the BottomSheetDialog made in onCreateDialog, so call this only after the
        // dialog exists. It returns null when the dialog has no design_bottom_sheet view.
        final FrameLayout bottomSheetLayout = ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
        if (bottomSheetLayout != null) {
            return BottomSheetBehavior.from(bottomSheetLayout);
        }
        return null;
    }

    /**
     * This method saves the root view of the Activity, it also registers this root view for the permission utils.
     *
     * @param view Root view.
     */
    protected void setRootView(View view) {
        this.contentView = view;
        // permissionUtils is created in onCreate, so this must not run earlier.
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
        MqttUtilities.getInstance().unsubscribe(BaseBottomSheet.this);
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
     * Call this from the Activity or Fragment for showing connection status.
     */
    public void showConnectionStatus() {
        ConnectionUtilities.getInstance().showOfflineSnackbar(contentView);
    }

    @Override
    public void onAttach(Context context) {
        Log.i(tag, "onAttach(Context)");
        super.onAttach(context);

        // The host activity is checked first, and a parent fragment is used only when the activity
        // does not implement BottomSheetCallback. If neither implements it, callback stays null
        // and no open or close events are sent.
        if (getActivity() instanceof BottomSheetCallback) {
            callback = (BottomSheetCallback) getActivity();
        } else if (getParentFragment() instanceof BottomSheetCallback) {
            callback = (BottomSheetCallback) getParentFragment();
        }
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
        Icepick.restoreInstanceState(this, savedInstanceState);

        permissionUtils = new PermissionUtilities(this, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i(tag, "onCreateDialog(Bundle)");
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
        // This runs when the dialog is shown, so the height comes from the display size at that
        // moment, not at creation.
        dialog.setOnShowListener(dialogInterface -> {
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            // two thirds of the screen height
            final int peekHeight = size.y / 3 * 2;

            // Integer division runs before the multiplication. A 1920 px tall display gives 640 *
            // 2 = 1280, and a 1000 px one gives 333 * 2 = 666.
            getBottomSheetBehavior().setPeekHeight(peekHeight);
        });

        // onOpened fires when the dialog is created, which is before it is shown.
        if (callback != null) {
            callback.onOpened(this);
        }
        return dialog;
    }

    /**
     * Called when the fragment is destroyed, tells the callback that the sheet closed.
     */
    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy()");
        super.onDestroy();
        // callback is cleared after onClosed, so onClosed fires at most once per attach.
        if (callback != null) {
            callback.onClosed(this);
            callback = null;
        }
    }

    /**
     * Called once the fragment is no longer in use.
     */
    @Override
    public void onDetach() {
        Log.i(tag, "onDetach()");
        // Clearing callback here too means the fragment holds no reference to its host after
        // detaching.
        callback = null;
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
        // The listener is added here and removed in onStop, so callbacks only arrive while the
        // sheet is started.
        ConnectionUtilities.getInstance().addListener(this);
    }

    /**
     * Called when the fragment is no longer visible to the user.
     */
    @Override
    public void onStop() {
        Log.i(tag, "onStop()");
        // The listener is removed and MQTT is unsubscribed before super.onStop.
        ConnectionUtilities.getInstance().removeListener(this);
        unsubscribeMqtt();
        super.onStop();
    }
}
