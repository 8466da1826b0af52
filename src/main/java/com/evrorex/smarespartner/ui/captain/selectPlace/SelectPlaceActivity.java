/*
 * Shows every stored place grouped under its section in a sectioned grid, lets the user open an
 * order screen for a place, and collects the place ids those order screens send back. onCreate
 * runs loadPlaces before setupRecyclerView because the adapter is given the same sections list
 * that loadPlaces fills. Each tap comes back through onPlaceSelected, and each id returned from an
 * order screen is appended to placeIds. On back, from either the system key or the toolbar up
 * arrow, any collected ids go back to the caller as the result.
 */
package com.evrorex.smarespartner.ui.captain.selectPlace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.PlaceRepository;
import com.evrorex.smarespartner.databaseHelper.SectionRepository;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.ui.captain.order.OrderActivity;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;
import com.evrorex.smarespartner.utilities.SpacingItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Section;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;

import java.util.ArrayList;
import java.util.List;

public class SelectPlaceActivity extends BaseActivity implements SelectPlaceListener {

    @BindView(R.id.recycler_view)
    SmaresRecyclerView recyclerView;

    /**
     * Ids reported back by order screens, in arrival order and with duplicates kept; they are
     * returned to the caller only if the list is not empty.
     */
    private final ArrayList<String> placeIds = new ArrayList<>();
    /**
     * Filled by loadPlaces and handed to the adapter as the same list object, so the extra section
     * appended here is also shown.
     */
    private List<Section> sections;

    /**
     * Adds each place to the place list of the section whose id matches its section id. A place
     * with an empty or unknown section id goes to one extra section, created when first needed and
     * appended last. Example: places A (section s1), B (no section) and C (section x, not loaded)
     * give s1:[A] plus an extra section holding [B, C].
     */
    private void loadPlaces() {
        sections = SectionRepository.createForApp().getAll();

        List<Place> places = PlaceRepository.createForApp().getAll();
        Section unSectioned = null;

        for (Place place : places) {
            final Section section = findSection(place.getSectionId());
            Section theSection;
            if (section == null) {
                // Places without a known section are grouped under one extra section
                if (unSectioned == null) {
                    // Its null id never equals a non-empty search id in findSection, so later
                    // unmatched places reach this section only through unSectioned.
                    unSectioned = new Section(null, getString(R.string.nonSectionedPlaces));
                    sections.add(unSectioned);
                }

                theSection = unSectioned;
            } else
                theSection = section;

            // A section may come from the repository with no place list, so one is created before
            // the first add.
            List<Place> thePlaces = theSection.getPlaces();
            if (thePlaces == null) {
                theSection.setPlaces(new ArrayList<Place>());
                thePlaces = theSection.getPlaces();
            }

            thePlaces.add(place);
        }
    }

    /**
     * Linear search over the loaded sections. It returns null for a null or empty id, or when
     * nothing matches, and that null sends the place to the extra section.
     */
    private Section findSection(String sectionId) {
        if (TextUtils.isEmpty(sectionId))
            return null;

        for (final Section section : sections) {
            if (sectionId.equals(section.getId()))
                return section;
        }

        return null;
    }

    /**
     * The column count comes from getSpanCount(180), and the sectioned span lookup decides how
     * many columns a header or a place cell takes.
     */
    private void setupRecyclerView() {
        // Add back button to toolbar
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final int spanCount = Utilities.getInstance()
                .getSpanCount(180);

        final int spacing = Utilities.getInstance()
                .getDimensionPixelSize(R.dimen.fragment_items_list_spacing);

        final GridLayoutManager manager = new GridLayoutManager(
                this,
                spanCount);

        final SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spacing);

        // Set adapter
        final SelectPlaceAdapter adapter = new SelectPlaceAdapter(sections);
        adapter.setListener(this);

        // The lookup reads the adapter to tell headers from places, so the adapter is built first.
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));

        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the order screen for the tapped place; its reply arrives in onActivityResult under
     * request code 101.
     */
    @Override
    public void onPlaceSelected(String placeId) {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("__place_id", placeId);

        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted, as long as the reply carries data with a non-empty id.
        if (requestCode == 101 && data != null) {
            final String placeId = data.getStringExtra("__result_place_id");

            if (!TextUtils.isEmpty(placeId))
                placeIds.add(placeId);
        }
    }

    /**
     * Sets RESULT_OK with the collected ids before finishing; if none were collected, no result is
     * set.
     */
    @Override
    public void onBackPressed() {
        if (!Utilities.isNullOrEmpty(placeIds)) {
            final Intent intent = new Intent();
            intent.putExtra("__result_places_id", placeIds);

            setResult(Activity.RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_place);

        loadPlaces();
        setupRecyclerView();
    }

    /**
     * The toolbar up arrow follows the same path as the back key, so the ids are returned either
     * way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If back button pressed
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
