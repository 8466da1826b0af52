/*
 * Accumulates a hash code from a sequence of values: each append multiplies the running total by
 * 37 and adds a value derived from its argument, and toHashCode returns the total at any point.
 * Starting from 17, append(5) gives 17*37+5 = 634. Appends chain by returning the builder, and the
 * result depends on their order. Int arithmetic wraps silently on overflow.
 */
package com.evrorex.smarespartner.utilities;

import java.util.HashSet;

public class HashCodeBuilder {
    private final int iMultiplier;
    /**
     * Running total; the constructor leaves it at 17 before any append.
     */
    private int iTotal;

    public HashCodeBuilder() {
        this.iTotal = 0;
        this.iMultiplier = 37;
        this.iTotal = 17;
    }

    public int toHashCode() {
        return this.iTotal;
    }

    public HashCodeBuilder append(byte value) {
        this.iTotal = this.iTotal * this.iMultiplier + value;
        return this;
    }

    public HashCodeBuilder append(char value) {
        this.iTotal = this.iTotal * this.iMultiplier + value;
        return this;
    }

    public HashCodeBuilder append(double value) {
        // Hashed through its 64-bit pattern, so equal doubles give equal results, and 0.0 and -0.0
        // give different ones.
        return this.append(Double.doubleToLongBits(value));
    }

    public HashCodeBuilder append(float value) {
        // Floats use their 32-bit pattern directly, without the long folding used for doubles.
        this.iTotal = this.iTotal * this.iMultiplier + Float.floatToIntBits(value);
        return this;
    }

    public HashCodeBuilder append(int value) {
        this.iTotal = this.iTotal * this.iMultiplier + value;
        return this;
    }

    public HashCodeBuilder append(long value) {
        // Folds the high 32 bits into the low ones by XOR before narrowing to int; the shift binds
        // tighter than ^ and is sign-extending.
        this.iTotal = this.iTotal * this.iMultiplier + (int)(value ^ value >> 32);
        return this;
    }

    public HashCodeBuilder append(Object value) {
        // A null adds zero, so it still moves the total by one multiplication.
        if(value == null) {
            this.iTotal *= this.iMultiplier;
        } else if(!value.getClass().isArray()) {
            this.iTotal = this.iTotal * this.iMultiplier + value.hashCode();
        } else if(value instanceof long[]) {
            this.append((long[])value);
        } else if(value instanceof int[]) {
            this.append((int[])value);
        } else if(value instanceof short[]) {
            this.append((short[])value);
        } else if(value instanceof char[]) {
            this.append((char[])value);
        } else if(value instanceof byte[]) {
            this.append((byte[])value);
        } else if(value instanceof double[]) {
            this.append((double[])value);
        } else if(value instanceof float[]) {
            this.append((float[])value);
        } else if(value instanceof boolean[]) {
            this.append((boolean[])value);
        } else {
            this.append((Object[])value);
        }

        return this;
    }

    public HashCodeBuilder append(short value) {
        this.iTotal = this.iTotal * this.iMultiplier + value;
        return this;
    }

    public HashCodeBuilder append(boolean value) {
        this.iTotal = this.iTotal * this.iMultiplier + (value?0:1);
        return this;
    }

    public HashCodeBuilder append(byte[] array) {
        // A null array is counted like a null object, but an empty array leaves the total
        // unchanged, so the two hash differently. Elements are appended one by one, so {1, 2}
        // hashes the same as append(1).append(2).
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (byte element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(char[] array) {
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (char element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(double[] array) {
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (double element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(float[] array) {
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (float element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(int[] array) {
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (int element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(long[] array) {
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (long element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(Object[] array) {
        // Each element goes back through append(Object), so nested arrays are walked recursively.
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (Object element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(short[] array) {
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (short element : array) {
                this.append(element);
            }
        }

        return this;
    }

    public HashCodeBuilder append(boolean[] array) {
        if(array == null) {
            this.iTotal *= this.iMultiplier;
        } else {
            for (boolean element : array) {
                this.append(element);
            }
        }

        return this;
    }

    private static final ThreadLocal visitedSets = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return new HashSet();
        }
    };
}
