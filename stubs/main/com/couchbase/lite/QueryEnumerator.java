// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.QueryEnumerator (library not loadable under
// Robolectric).
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A snapshot of a query's rows. Changing documents while iterating does not change it.
 */
public class QueryEnumerator implements Iterator<QueryRow>, Iterable<QueryRow> {

    private final List<QueryRow> rows;
    private int nextRow;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return rows.size();
    }

    @Override
    public boolean hasNext() {
        return nextRow < rows.size();
    }

    @Override
    public QueryRow next() {
        if (!hasNext()) throw new NoSuchElementException();
        return rows.get(nextRow++);
    }

    /**
     * Iterates all rows from the first, whatever next() has consumed.
     */
    @Override
    public Iterator<QueryRow> iterator() {
        return rows.iterator();
    }
}
