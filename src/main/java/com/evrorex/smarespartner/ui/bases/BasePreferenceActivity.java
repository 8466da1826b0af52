package com.evrorex.smarespartner.ui.bases;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.infrastructure.ConnectionListener;
import com.evrorex.smarespartner.infrastructure.PermissionListener;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.PermissionUtilities;

/**
 * Base for preference activities in the app.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity implements ConnectionListener, PermissionListener {
    /**
     * getClass() returns the runtime class, so each subclass logs under its own name.
     */
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Delegate to the support library.
     */
    private AppCompatDelegate delegate;
    /**
     * Permission utils.
     */
    private PermissionUtilities permissionUtils;

    /**
     * Gets delegate to the support library.
     *
     * @return Support library appcompat delegate.
     */
    private AppCompatDelegate getDelegate() {
        // The delegate is created lazily on first use and then reused, so every call below goes to
        // the same delegate instance.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    /**
     * Gets the support action bar.
     *
     * @return Action bar.
     */
    public ActionBar getSupportActionBar() {
        // getDelegate is private, so subclasses reach the delegate's action bar only through this
        // method.
        return getDelegate().getSupportActionBar();
    }

    /**
     * Called once connection value changes.
     *
     * @param isConnected True if connected.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // addContentView and all setContentView overloads go to the delegate, never to the
        // framework PreferenceActivity methods.
        getDelegate().addContentView(view, params);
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
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Called when the Activity configuration has been updated.
     *
     * @param newConfig Current {@code Configuration}.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The framework handles the change first, then the delegate sees the same configuration.
        getDelegate().onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the support library delegate and the permission utils.
     *
     * @param savedInstanceState {@code Bundle}. A bundle containing arguments from previous creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate(Bundle)");

        // Both delegate calls run before super.onCreate, and the delegate also gets the saved
        // state bundle.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // permissionUtils is created after super.onCreate. This class has no setRootView, so it is
        // never given a view.
        permissionUtils = new PermissionUtilities(this, this);
    }

    /**
     * Called when activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        Log.i(tag, "onDestroy()");
        super.onDestroy();

        // The delegate is called after super.onDestroy, as in onStop and the post-create and
        // post-resume hooks.
        getDelegate().onDestroy();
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
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Called before the activity is visible to the user.
     */
    @Override
    protected void onStart() {
        Log.i(tag, "onStart()");
        super.onStart();
        // This class has no MQTT, so onStop only removes this connection listener.
        ConnectionUtilities.getInstance().addListener(this);
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    protected void onStop() {
        Log.i(tag, "onStop()");
        ConnectionUtilities.getInstance().removeListener(this);
        super.onStop();

        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The delegate gets every title change after the framework has handled it.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
