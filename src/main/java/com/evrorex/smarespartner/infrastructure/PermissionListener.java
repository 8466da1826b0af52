/*
 * Three callbacks for the outcome of a permission request, each given the request code and
 * requested permission names.
 */
package com.evrorex.smarespartner.infrastructure;

public interface PermissionListener {
    void onPermissionGranted(int requestCode, String[] permissions);

    void onPermissionDenied(int requestCode, String[] permissions);

    void onPermissionRationaleNeeded(int requestCode, String[] permissions);
}
