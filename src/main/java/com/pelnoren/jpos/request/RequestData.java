/*
 * Wraps one queued command's bytes with flags. The array is stored, not copied. The constructor
 * leaves urgent false, and the queue reads that flag to place the item.
 */
package com.pelnoren.jpos.request;

public class RequestData {
    private byte[] data;
    private boolean immediate;
    private boolean cancelled;
    private boolean urgent;

    public RequestData(byte[] data, boolean immediate) {
        this.data = data;
        this.immediate = immediate;
        cancelled = false;
        urgent = false;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public byte[] getData() {
        return data;
    }
}
