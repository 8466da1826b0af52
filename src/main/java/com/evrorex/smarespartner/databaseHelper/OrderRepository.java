/*
 * Keeps SubmittableObject orders under the "order" tag. It does not override getDocumentId, so
 * every save writes a new document with a random id. Its view key is the entire nested model.
 */
package com.evrorex.smarespartner.databaseHelper;

import android.content.Context;

import com.couchbase.lite.Emitter;
import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableObject;

import java.util.Map;

public class OrderRepository extends BaseRepository<SubmittableObject> {

    private OrderRepository(DatabaseManager databaseManager) {
        super("order", SubmittableObject.class, databaseManager);
    }

    public static OrderRepository create(Context context) {
        DatabaseManager manager = DatabaseManager.create(context);
        return new OrderRepository(manager);
    }

    public static OrderRepository createForApp() {
        return new OrderRepository(App.instance.getDatabaseManager());
    }

    @Override
    protected void mapDocument(Map<String, Object> document, Emitter emitter) {
        // The key is the whole stored model, not a single field.
        emitter.emit(document.get("model"), null);
    }

}
