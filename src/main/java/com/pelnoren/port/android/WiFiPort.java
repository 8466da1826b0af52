/*
 * Manages one TCP connection to a network printer. connect opens a socket and publishes its
 * streams through PortMediator, where RequestHandler writes to them. disconnect lets the shared
 * queue drain briefly, then closes everything, and isConnected reports whether a socket is open.
 */
package com.pelnoren.port.android;

import com.pelnoren.jpos.request.RequestQueue;
import com.pelnoren.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WiFiPort {
    private static int defaultPort = 9100;
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private int connectTimeout = 3000;

    private static WiFiPort instance = null;

    public static WiFiPort getInstance() {
        if (instance == null) {
            instance = new WiFiPort();
        }
        return instance;
    }

    public void connect(String ipAddress, int port) throws IOException {
        PortMediator portMediator = PortMediator.getInstance();
        // Accepts a host name or a dotted address; the connect below throws if it takes longer
        // than connectTimeout, 3000 ms.
        InetAddress inetAddress = InetAddress.getByName(ipAddress);
        InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, port);

        socket = new Socket();
        socket.connect(socketAddress, connectTimeout);
        outputStream = socket.getOutputStream();
        inputStream = socket.getInputStream();

        portMediator.setInput(inputStream);
        portMediator.setOutput(outputStream);
    }

    public void disconnect() throws IOException, InterruptedException {
        RequestQueue requestQueue = RequestQueue.getInstance();
        // Polls once a second for at most four seconds, then closes the streams even if requests
        // remain. An empty queue means every item was taken, not that the last write finished.
        int attempts = 0;

        // Give pending requests a few seconds to be sent
        while (!requestQueue.isEmpty() && attempts < 4) {
            Thread.sleep(1000);
            attempts++;
        }

        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public boolean isConnected() {
        if (socket != null) {
            // A socket's isConnected stays true after close, so isClosed is checked as well.
            return socket.isConnected() && !socket.isClosed();
        }
        return false;
    }
}
