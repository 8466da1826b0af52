/*
 * A singleton that passes the socket streams from WiFiPort.connect to RequestHandler.run. connect
 * must set them first, or getOutput returns null.
 */
package com.pelnoren.port;

import java.io.InputStream;
import java.io.OutputStream;

public class PortMediator {
    private InputStream input;
    private OutputStream output;

    /**
     * Created lazily on the first getInstance call, with no locking.
     */
    private static PortMediator instance = null;

    private PortMediator() {}

    public static PortMediator getInstance() {
        if (instance == null) {
            instance = new PortMediator();
        }
        return instance;
    }

    public void setInput(InputStream in) {
        input = in;
    }

    public void setOutput(OutputStream out) {
        output = out;
    }

    public OutputStream getOutput() {
        return output;
    }
}
