/*
 * Settings screen with a switch that opens or closes the organization, shown only to managers. The
 * switch is on when the organization is open and is enabled only while online. It follows
 * connectivity through a listener held between onStart and onStop. Flipping it calls the server
 * only when the stored state differs from the request. The callback updates the stored
 * organization on success, reverts the switch on failure, and clears pendingTask when done so the
 * next change is allowed.
 */
package com.evrorex.smarespartner.ui.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.widget.Toast;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.ConnectionListener;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Person;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

public class GeneralFragment extends PreferenceFragment implements ConnectionListener {
  private SwitchPreference closePreference;
  /**
   * Non-null while an activate or deactivate request is running, and it blocks further changes
   * until onFinish.
   */
  private SmaresTask<?> pendingTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_general);

    setHasOptionsMenu(true);

    initPreferences();
  }

  @Override
  public void onStart() {
    super.onStart();
    ConnectionUtilities.getInstance().addListener(this);
  }

  @Override
  public void onStop() {
    ConnectionUtilities.getInstance().removeListener(this);
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      startActivity(new Intent(getActivity(), SettingsActivity.class));
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void initPreferences() {
    closePreference = (SwitchPreference) findPreference("__close_organization");

    // The enabled state is set here and then kept current by onConnectionChanged.
    closePreference.setEnabled(ConnectionUtilities.isInternetConnected());
    Organization organization = AppPreference.getInstance().getOrganization();
    if (organization != null) {
      closePreference.setChecked(!organization.isClosed());
    }

    // closeListener is a final field initialised with the fragment, so it already exists when
    // onCreate reaches this line.
    closePreference.setOnPreferenceChangeListener(closeListener);

    Person user = AppPreference.getInstance().getUser();
    if (user == null || !user.isManager()) {
      // Removed for non-managers. The field still refers to it, and connectivity changes keep
      // setting its enabled state.
      getPreferenceScreen().removePreference(closePreference);
    }
  }

  @Override
  public void onConnectionChanged(boolean connected) {
    closePreference.setEnabled(connected);
  }

  private final Preference.OnPreferenceChangeListener closeListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      // Check if organization data exists
      Organization organization = AppPreference.getInstance().getOrganization();
      if (organization == null) {
        return false;
      }

      // Check connection status
      if (!ConnectionUtilities.isInternetConnected()) {
        return false;
      }

      // Check pending webservice operation
      if (pendingTask != null) {
        return false;
      }

      // The stored state already matches the requested one
      boolean checked = (boolean) newValue;
      // The switch is on for open, so checked means open was requested. Checked while not closed,
      // or unchecked while closed, already matches the stored state and is accepted with no call.
      if (checked != organization.isClosed()) {
        return true;
      }

      // Here checked equals isClosed: true means activate a closed organization, and false means
      // deactivate an open one. Returning true lets the switch move at once, before the result
      // arrives.
      SmaresPartnerApi api = SmaresPartnerApi.with();
      if (checked) {
        pendingTask = api.activateOrganization(organization.getId(), closeCallback);
      } else {
        pendingTask = api.deactivateOrganization(organization.getId(), closeCallback);
      }

      return true;
    }
  };

  private final SmaresCallback<Void> closeCallback = new SmaresCallback<Void>() {
    private ProgressDialog progressDialog;

    @Override
    public void onStart() {
      progressDialog = ProgressDialog.show(GeneralFragment.this.getActivity(), null, getString(R.string.please_wait));
    }

    @Override
    public void onResult(Void result) {
      Organization organization = AppPreference.getInstance().getOrganization();

      // Toggles the stored flag. The request was sent only when the flag disagreed with the
      // switch, so the toggle brings the two into line.
      organization.setClosed(!organization.isClosed());
      AppPreference.getInstance().setOrganization(organization);
    }

    @Override
    public void onFailure(Exception ex) {
      // The listener already let the switch move, so after this message the switch is moved back.
      Toast.makeText(GeneralFragment.this.getActivity(), R.string.msg_organization_status_failed, Toast.LENGTH_SHORT).show();

      //rollback
      closePreference.setChecked(!closePreference.isChecked());
    }

    @Override
    public void onFinish() {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }

      // Cleared whether the call succeeded or failed, which lets the change listener accept the
      // next flip.
      pendingTask = null;
    }
  };
}
