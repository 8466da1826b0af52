/*
 * Keeps Section models under the "section" tag, and getAll returns them sorted by name. Because
 * the section id is the document id, saving a section with the same id again addresses the same
 * document instead of creating a duplicate.
 */
package com.evrorex.smarespartner.databaseHelper;

import android.content.Context;

import com.couchbase.lite.Emitter;
import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Section;

import java.util.Map;

/**
 * Sections. Documents are keyed by getId.
 */
public class SectionRepository extends BaseRepository<Section> {

    private SectionRepository(DatabaseManager databaseManager) {
        super("section", Section.class, databaseManager);
    }

    public static SectionRepository create(Context context) {
        DatabaseManager manager = DatabaseManager.create(context);
        return new SectionRepository(manager);
    }

    public static SectionRepository createForApp() {
        return new SectionRepository(App.instance.getDatabaseManager());
    }

    @Override
    protected String getDocumentId(Section section) {
        return section.getId();
    }

    @Override
    protected void mapDocument(Map document, Emitter emitter) {
        // Emits the top-level "name" written by toProperties, because the view receives the raw
        // document, not the nested model.
        emitter.emit(document.get("name"), null);
    }

    @Override
    protected Map<String, Object> toProperties(Section model) {
        Map<String, Object> map = super.toProperties(model);
        map.put("name", model.getName());
        return map;
    }
}
