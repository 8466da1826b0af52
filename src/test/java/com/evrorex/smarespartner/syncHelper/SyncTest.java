/*
 * Runs each sync adapter once through Host.sync and checks what it leaves behind. The items and
 * places syncs fill the local category, place and section repositories from the server. The orders
 * sync uploads orders saved offline and then deletes them locally. Every test uses the one account
 * made in setUp, and each sync runs under that account with its own content authority string.
 */
package com.evrorex.smarespartner.syncHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.SyncResult;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.CategoryRepository;
import com.evrorex.smarespartner.databaseHelper.OrderRepository;
import com.evrorex.smarespartner.databaseHelper.PlaceRepository;
import com.evrorex.smarespartner.databaseHelper.SectionRepository;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableObject;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.Host;

/** The three sync adapters, run through their services against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private Account account;

    @Before
    public void setUp() throws Exception {
        // Each sync needs an account to run under, and a fresh one is made before every test.
        account = Host.account("captain@company.example", "captain1");
    }

    @Test
    public void itemsSyncFillsTheLocalCategories() throws Exception {
        SyncResult result = Host.sync(ItemsSyncAdapterService.class, R.string.__content_authority_items, account);
        assertFalse(result.hasError());
        assertEquals(3, CategoryRepository.createForApp().getAll().size());
        // Categories hold their items, so finding the burger first under c-mains shows that items
        // were attached to their category and kept in order.
        assertEquals("i-burger", CategoryRepository.createForApp().findById("c-mains").getItems().get(0).getId());
    }

    @Test
    public void placesSyncFillsPlacesAndSections() throws Exception {
        SyncResult result = Host.sync(PlacesSyncAdapterService.class, R.string.__content_authority_places, account);
        assertFalse(result.hasError());
        assertEquals(4, PlaceRepository.createForApp().getAll().size());
        assertEquals("sec-hall", PlaceRepository.createForApp().findById("p-1").getSectionId());
        assertEquals(2, SectionRepository.createForApp().getAll().size());
    }

    @Test
    public void ordersSyncUploadsOfflineOrdersAndRemovesThem() throws Exception {
        SubmittableObject order = new SubmittableObject();
        order.setPlaceId("p-4");
        order.getItems().add(new SubmittableItem("i-cola", 2, new BigDecimal("2.00")));
        // The order is stored locally first, as one taken without a network would be. If save
        // fails, the upload below has nothing to send.
        assertTrue(OrderRepository.createForApp().save(order));

        SyncResult result = Host.sync(OrdersSyncAdapterService.class, R.string.__content_authority_orders, account);
        assertFalse(result.hasError());
        // An empty repository shows that each uploaded order was removed after it was sent.
        assertTrue(OrderRepository.createForApp().getAll().isEmpty());
        String session = Host.server.getOpenSessionId("p-4");
        assertNotNull(session);
        JsonObject uploaded = Host.server.getSession(session);
        // Two colas at 2.00 each give 4.00. The server reports the total as a double, so the
        // comparison allows a 0.001 tolerance.
        assertEquals(4.00, uploaded.get("totalPrice").getAsDouble(), 0.001);
    }
}
