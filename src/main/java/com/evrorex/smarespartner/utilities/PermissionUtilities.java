/*
 * Sorts the results of a runtime permission request into granted, denied and rationale-needed
 * lists and reports each non-empty list to a PermissionListener with the request code. The
 * rationale check goes through whichever host, an Activity or a Fragment, was given to the
 * constructor.
 */
package com.evrorex.smarespartner.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrorex.smarespartner.infrastructure.PermissionListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PermissionUtilities {

    // May be null, in which case results are sorted but not reported.
    private final PermissionListener listener;
    private Activity activity;
    private Fragment fragment;
    private View view;

    public PermissionUtilities(Activity activity, PermissionListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    public PermissionUtilities(Fragment fragment, PermissionListener listener) {
        this.listener = listener;
        this.fragment = fragment;
    }

    public void setView(View view) {
        this.view = view;
    }

    // The Activity is checked first. Android returns true when the user refused before without
    // choosing not to be asked again.
    private boolean shouldShowRationale(String permission) {
        if (activity != null)
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        else if (fragment != null)
            return fragment.shouldShowRequestPermissionRationale(permission);
        // Reached when neither was set. Every refused permission then goes to denied.
        return false;
    }

    // permissions and grantResults are parallel arrays, and the loop is bound by grantResults, so
    // permissions must be at least as long; empty arrays produce no listener call.
    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> rationaleNeeded = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                // A refused permission goes to rationaleNeeded when the host says a rationale
                // should be shown, otherwise to denied.
                if (shouldShowRationale(permission)) {
                    rationaleNeeded.add(permission);
                } else {
                    denied.add(permission);
                }
            }
        }

        // Callbacks run in the order granted, denied, rationale, so one request can give up to
        // three calls; for example {CAMERA granted, LOCATION refused with no rationale} gives
        // onPermissionGranted then onPermissionDenied.
        if (listener != null) {
            if (!granted.isEmpty())
                listener.onPermissionGranted(requestCode, granted.toArray(new String[granted.size()]));
            if (!denied.isEmpty())
                listener.onPermissionDenied(requestCode, denied.toArray(new String[denied.size()]));
            if (!rationaleNeeded.isEmpty())
                listener.onPermissionRationaleNeeded(requestCode, rationaleNeeded.toArray(new String[rationaleNeeded.size()]));
        }
    }
}
