/*
 * Exercises the category, place and section repositories against the app's local database:
 * ordering, batch saves that roll back on failure, and keeping document types apart. The database
 * is deleted after every test, so each test starts empty. model lets other tests build API objects
 * from JSON with the same Gson mapping.
 */
package com.evrorex.smarespartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrorex.smarespartner.databaseHelper.CategoryRepository;
import com.evrorex.smarespartner.databaseHelper.PlaceRepository;
import com.evrorex.smarespartner.databaseHelper.SectionRepository;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The repositories over the local document database. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private static final Gson gson = new Gson();

    /**
     * Package-private so that CartTest and ReceiptGeneratorTest can build their models from JSON
     * as well.
     */
    static <T> T model(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    @After
    public void tearDown() {
        // Deleting after each test keeps saved documents from leaking into the next test.
        App.instance.getDatabaseManager().deleteDatabase();
    }

    @Test
    public void savedCategoriesComeBackOrderedByOrderThenName() {
        CategoryRepository repository = CategoryRepository.createForApp();
        assertTrue(repository.saveAll(Arrays.asList(
                model(Category.class, "{\"CategoryId\":\"c1\",\"Name\":\"Soups\",\"Order\":2}"),
                model(Category.class, "{\"CategoryId\":\"c2\",\"Name\":\"Salads\",\"Order\":1}"),
                model(Category.class, "{\"CategoryId\":\"c3\",\"Name\":\"Drinks\",\"Order\":2}"))));

        List<String> names = new ArrayList<>();
        for (Category category : repository.getAll()) names.add(category.getName());
        // Order 1 comes first; Drinks and Soups share order 2 and are then sorted by name.
        assertEquals(Arrays.asList("Salads", "Drinks", "Soups"), names);
        // The lookup uses the CategoryId from the JSON.
        assertEquals("Soups", repository.findById("c1").getName());
    }

    @Test
    public void aFailingItemRollsTheWholeBatchBack() {
        PlaceRepository repository = PlaceRepository.createForApp();
        Place good = model(Place.class, "{\"locationId\":\"p1\",\"name\":\"T1\"}");
        // The null entry makes the batch fail, so saveAll returns false and the valid place before
        // it is rolled back too.
        assertFalse(repository.saveAll(Arrays.asList(good, null)));
        assertNull(repository.findById("p1"));
        assertTrue(repository.getAll().isEmpty());
    }

    @Test
    public void findByIdIgnoresDocumentsOfAnotherType() throws IOException {
        PlaceRepository places = PlaceRepository.createForApp();
        places.save(model(Place.class, "{\"locationId\":\"x1\",\"name\":\"T1\"}"));
        // Places and sections share one database, but a section lookup with a place's id finds
        // nothing.
        assertNull(SectionRepository.createForApp().findById("x1"));

        // deleteAll empties only its own type and the id can be saved again
        assertTrue(places.deleteAll());
        assertNull(places.findById("x1"));
        // After deleteAll the same id can be saved again, and the lookup returns the new name.
        assertTrue(places.save(model(Place.class, "{\"locationId\":\"x1\",\"name\":\"T2\"}")));
        assertEquals("T2", places.findById("x1").getName());
    }
}
