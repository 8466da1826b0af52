package com.evrorex.smarespartner.ui.more;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.FragmentMetadata;
import com.evrorex.smarespartner.ui.archive.ArchiveFragment;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.ui.items.ItemManagerFragment;
import com.evrorex.smarespartner.ui.kitchens.KitchensFragment;
import com.evrorex.smarespartner.ui.orders.OrdersFragment;
import com.evrorex.smarespartner.ui.places.PlaceFragment;
import com.evrorex.smarespartner.ui.services.ServicesFragment;
import com.evrorex.smarespartner.ui.sessions.SessionsFragment;
import com.evrorex.smarespartner.ui.settings.SettingsActivity;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderLevel;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import java.util.List;

/**
 * The main screen: one tab a section. Without an account it opens the login screen instead.
 */
public class MainActivity extends BaseActivity {
    private static final Class<?>[] SECTIONS = {OrdersFragment.class, SessionsFragment.class,
            KitchensFragment.class, PlaceFragment.class, ServicesFragment.class, ItemManagerFragment.class,
            ArchiveFragment.class};
    private static final FragmentMetadata[] METADATA = {OrdersFragment.METADATA, SessionsFragment.METADATA,
            KitchensFragment.METADATA, PlaceFragment.METADATA, ServicesFragment.METADATA, ItemManagerFragment.METADATA,
            ArchiveFragment.METADATA};

    private TabLayout tabs;
    private ImageButton filterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String accountType = getString(R.string.__account_type);
        if (AccountManager.get(this).getAccountsByType(accountType).length == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("__account_type", accountType);
            intent.putExtra("__is_adding_new_account", true);
            intent.putExtra("__start_main_activity_afterwards", true);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        filterButton = findViewById(R.id.actionbar_filter);
        tabs = findViewById(R.id.tabs);
        for (FragmentMetadata metadata : METADATA) {
            tabs.addTab(tabs.newTab().setText(metadata.getTitle()), false);
        }
        // After a restart the section shown before stays.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        int position = 0;
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i].isInstance(current)) position = i;
        }
        tabs.getTabAt(position).select();
        if (current == null) {
            show(position);
            // The kitchen screens colour orders by these levels.
            SmaresPartnerApi.with().getOrderLevels(new SmaresCallback<List<OrderLevel>>() {
                @Override
                public void onResult(List<OrderLevel> levels) {
                    AppPreference.getInstance().setRequestLevels(levels);
                }
            });
        } else {
            showFilter(position, current);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * A new-order notification opens Orders, which then shows the order named by the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ("smarespartner.action.NEW_REQUEST".equals(intent.getAction())) {
            if (tabs.getSelectedTabPosition() == 0) show(0);
            else tabs.getTabAt(0).select();
        }
    }

    private void show(int position) {
        Fragment fragment = Fragment.instantiate(this, SECTIONS[position].getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        showFilter(position, fragment);
    }

    /**
     * The filter button shows for a section that has one, and its clicks go to that section.
     */
    private void showFilter(int position, Fragment fragment) {
        FragmentMetadata metadata = METADATA[position];
        setTitle(metadata.getTitle());
        filterButton.setVisibility(metadata.hasFilter() ? View.VISIBLE : View.GONE);
        if (metadata.hasFilter()) {
            filterButton.setImageResource(metadata.getFilterIcon());
            filterButton.setContentDescription(getString(metadata.getFilterDescription()));
        }
        filterButton.setOnClickListener(fragment instanceof View.OnClickListener ? (View.OnClickListener) fragment : null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.menu_logout:
                showExitDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
