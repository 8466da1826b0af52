/*
 * A process-wide singleton blocking queue between the code that builds printer commands and the
 * RequestHandler thread that writes them. Every change to the vector goes through synchronized
 * methods on this instance.
 */
package com.pelnoren.jpos.request;

import java.util.Vector;

public class RequestQueue {
    private static RequestQueue instance = null;
    private Vector<RequestData> queue = new Vector<>();

    public static RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public synchronized void enqueue(RequestData item) {
        if (item.isUrgent()) {
            queue.insertElementAt(item, 0);
        } else {
            queue.addElement(item);
        }
        // Wakes one thread blocked in dequeue.
        notify();
    }

    public void enqueueBytes(byte[] data) {
        enqueueBytesPriority(data, true);
    }

    /**
     * immediate becomes RequestData's immediate flag, not urgent, so it does not change ordering.
     */
    public void enqueueBytesPriority(byte[] data, boolean immediate) {
        RequestData requestData = new RequestData(data, immediate);
        enqueue(requestData);
    }

    public synchronized RequestData dequeue() throws InterruptedException {
        // Loops rather than checking once, so a wakeup that finds the queue empty waits again. An
        // interrupt while waiting throws InterruptedException, which ends the handler's loop.
        while (queue.isEmpty()) {
            wait();
        }

        RequestData item = queue.firstElement();
        queue.removeElementAt(0);
        return item;
    }

    public synchronized void clear() {
        queue.removeAllElements();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }
}
