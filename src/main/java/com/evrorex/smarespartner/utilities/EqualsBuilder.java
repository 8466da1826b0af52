/*
 * Builds one equality result over a series of field pairs, for use inside equals methods.
 */
package com.evrorex.smarespartner.utilities;

import java.util.Arrays;

/**
 * Companion of HashCodeBuilder: compares field pairs in order, and once a pair differs the
 * result stays false.
 */
public class EqualsBuilder {
    private boolean isEquals = true;

    public EqualsBuilder append(Object lhs, Object rhs) {
        // The same reference, including both null, counts as equal; once a pair has differed,
        // later pairs are not compared.
        if (!isEquals || lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            isEquals = false;
        } else if (lhs.getClass().isArray() && rhs.getClass().isArray()) {
            // Wrapping both arrays lets deepEquals compare arrays of any element type, primitive
            // or nested, by content.
            isEquals = Arrays.deepEquals(new Object[]{lhs}, new Object[]{rhs});
        } else {
            isEquals = lhs.equals(rhs);
        }
        return this;
    }

    public boolean isEquals() {
        return isEquals;
    }
}
