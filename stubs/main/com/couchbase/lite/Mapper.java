// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.Mapper (library not loadable under
// Robolectric).
package com.couchbase.lite;

import java.util.Map;

/**
 * A view's map function. It is called with the properties of every live document and emits that
 * document's rows.
 */
public interface Mapper {

    void map(Map<String, Object> document, Emitter emitter);
}
