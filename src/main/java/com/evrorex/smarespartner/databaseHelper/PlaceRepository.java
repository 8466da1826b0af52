/*
 * Keeps Place models under the "place" tag, and getAll returns them sorted by name. Because the
 * place id is the document id, saving a place with the same id again addresses the same document
 * instead of adding one.
 */
package com.evrorex.smarespartner.databaseHelper;

import android.content.Context;

import com.couchbase.lite.Emitter;
import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;

import java.util.Map;

/**
 * Places. Documents are keyed by getPlaceId.
 */
public class PlaceRepository extends BaseRepository<Place> {

    private PlaceRepository(DatabaseManager databaseManager) {
        super("place", Place.class, databaseManager);
    }

    public static PlaceRepository create(Context context) {
        DatabaseManager manager = DatabaseManager.create(context);
        return new PlaceRepository(manager);
    }

    public static PlaceRepository createForApp() {
        return new PlaceRepository(App.instance.getDatabaseManager());
    }

    @Override
    protected String getDocumentId(Place place) {
        return place.getPlaceId();
    }

    @Override
    protected void mapDocument(Map document, Emitter emitter) {
        // Reads the top-level "name" that toProperties copies out of the model, since the view
        // sees only the raw document.
        emitter.emit(document.get("name"), null);
    }

    @Override
    protected Map<String, Object> toProperties(Place model) {
        Map<String, Object> map = super.toProperties(model);
        map.put("name", model.getName());
        return map;
    }
}
