package com.evrorex.smarespartner.infrastructure;

/**
 * Listens for changes of the connection state.
 */

public interface ConnectionListener {

    /**
     * Receives the connectivity status.
     *
     * @param connection {@code true} when it is connected to network.
     */
    void onConnectionChanged(boolean connection);

}
