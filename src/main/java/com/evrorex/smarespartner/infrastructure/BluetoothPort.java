package com.evrorex.smarespartner.infrastructure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.pelnoren.jpos.request.RequestQueue;
import com.pelnoren.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connection of the printer.
 */

public class BluetoothPort {

    private static final UUID serialUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * A single shared port. The streams it opens are also handed to the PortMediator singleton.
     */
    private static BluetoothPort instance;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private boolean connected;

    // Singleton class.
    public static BluetoothPort getInstance() {
        if (instance == null) {
            instance = new BluetoothPort();
        }

        return instance;
    }

    // Create Bluetooth Socket
    private void createSocket(BluetoothDevice device, boolean isSecure) throws IOException {

        // create socket
        socket = isSecure ? device.createRfcommSocketToServiceRecord(serialUuid) : device.createInsecureRfcommSocketToServiceRecord(serialUuid);
    }

    // Create insecure socket
    private void createInsecureSocket(BluetoothDevice device) throws IOException {

        createSocket(device, false);
    }

    /**
     * Get the input stream and output stream to be able to communicate with the printer.
     *
     * @throws IOException If socket is null.
     **/
    private void openStreams() throws IOException {
        PortMediator portMediator = PortMediator.getInstance();

        if (socket != null) {
            // Blocks until the link is up or throws. On a throw, connected stays false, the streams
            // are not replaced and the socket is closed.
            try {
                socket.connect();
            } catch (IOException e) {
                socket.close();
                throw e;
            }

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            // Set only after both streams have been obtained.
            connected = true;

            // PortMediator receives the new streams on every connect.
            portMediator.setInput(inputStream);
            portMediator.setOutput(outputStream);
        } else {
            throw new IOException("Bluetooth Socket is null.");
        }
    }

    public void connect(BluetoothDevice device) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // Cancel searching device.
        if (adapter.isDiscovering())
            adapter.cancelDiscovery();

        // Always an insecure RFCOMM socket, so the link is neither authenticated nor encrypted.
        createInsecureSocket(device);

        openStreams();
    }

    /**
     * Waits for the {@link RequestQueue} to empty before closing the port.
     * Setting the input and output stream to null.
     */
    public void disconnect() throws IOException, InterruptedException {
        RequestQueue queue = RequestQueue.getInstance();

        int trialCount = 0;

        // Wait for the request queue.
        // Checks at most 3 times, one second apart.
        while (!queue.isEmpty() && trialCount < 3) {
            // Closing goes ahead after three checks whether or not the queue has emptied.
            Thread.sleep(1000);
            ++trialCount;
        }

        // Output is closed first, then input, then the socket. Each is nulled, so a second
        // disconnect does nothing.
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

        connected = false;
    }

    /**
     * @return true if selected device is connected; otherwise, false.
     */
    public boolean isConnected() {
        // Uses the live socket state while a socket exists. After disconnect the socket is null
        // and the flag is false.
        if (socket != null) {
            return socket.isConnected();
        } else {
            return connected;
        }
    }
}
