/*
 * Keeps Category models under the "category" tag, with the category id as the document id. The
 * view key is the list [order, name], so getAll returns categories sorted by order and then by
 * name within the same order. create builds its own DatabaseManager, while createForApp uses the
 * application's shared one.
 */
package com.evrorex.smarespartner.databaseHelper;

import android.content.Context;

import com.couchbase.lite.Emitter;
import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Categories, keyed by getId.
 */
public class CategoryRepository extends BaseRepository<Category> {

    private CategoryRepository(DatabaseManager databaseManager) {
        super("category", Category.class, databaseManager);
    }

    public static CategoryRepository create(Context context) {
        DatabaseManager manager = DatabaseManager.create(context);
        return new CategoryRepository(manager);
    }

    public static CategoryRepository createForApp() {
        return new CategoryRepository(App.instance.getDatabaseManager());
    }

    @Override
    protected String getDocumentId(Category category) {
        return category.getId();
    }

    @Override
    protected void mapDocument(Map document, Emitter emitter) {
        List<Object> list = new ArrayList<>();
        list.add(document.get("order"));
        list.add(document.get("name"));
        emitter.emit(list, null);
    }

    @Override
    protected Map<String, Object> toProperties(Category model) {
        Map<String, Object> map = super.toProperties(model);
        map.put("order", model.getOrder());
        map.put("name", model.getName());
        return map;
    }
}
