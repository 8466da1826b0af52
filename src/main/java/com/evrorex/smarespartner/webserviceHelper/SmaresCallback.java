/*
 * Base callback for SmaresTask whose hooks all do nothing, so a subclass overrides only the ones
 * it needs. The caller activity or fragment is held through a WeakReference. The getter for the
 * constructor that was not used returns null, and get() on the reference can return null once the
 * screen has been collected.
 */
package com.evrorex.smarespartner.webserviceHelper;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public class SmaresCallback<T> {

    /**
     * The caller activity
     */
    private WeakReference<Activity> activity;

    /**
     * The caller Fragment
     */
    private WeakReference<Fragment> fragment;

    public SmaresCallback() {
    }

    public SmaresCallback(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public SmaresCallback(Fragment fragment) {
        this.fragment = new WeakReference<>(fragment);
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }

    public WeakReference<Fragment> getFragment() {
        return fragment;
    }

    public void onBackground() {}

    public void onFinish() {}

    public void onStart() {}

    public void onResult(T result) {}

    public void onError(int httpCode, String message) {}

    public void onException(Exception e) {}

    public void onFailure(Exception e) {}
}
