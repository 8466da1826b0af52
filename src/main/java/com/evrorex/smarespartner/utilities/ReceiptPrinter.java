/*
 * Sends rendered receipt bitmaps to an ESC/POS printer over Wi-Fi (connectionType 0) or Bluetooth
 * (connectionType 1), using the library's ESCPOSPrinter commands. print connects on first use and
 * starts the library's request handler thread, then prints on a worker thread that it waits for.
 * close disconnects the port and stops that handler. The split, cut and drawer flags are read
 * during each print, so set them before calling it.
 */
package com.evrorex.smarespartner.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.pelnoren.jpos.printer.ESCPOSPrinter;
import com.pelnoren.port.android.WiFiPort;
import com.pelnoren.request.android.RequestHandler;
import com.evrorex.smarespartner.infrastructure.BluetoothPort;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReceiptPrinter implements Closeable {
    private final int connectionType;
    private final String address;
    private final ESCPOSPrinter printer = new ESCPOSPrinter();

    private WiFiPort wifiPort;
    private BluetoothPort bluetoothPort;
    // One request handler per connection: it sends the queued jobs in order, and close() ends it.
    private Thread requestHandler;

    private boolean splitPages;
    private boolean cutAfterPrint;
    private boolean openDrawerAfterPrint;

    /**
     * Connection types other than 0 and 1 are accepted here, but connect then does nothing and
     * isConnected stays false.
     */
    public ReceiptPrinter(int connectionType, String address) {
        this.connectionType = connectionType;
        this.address = address;
    }

    /**
     * Cuts the image into full-width horizontal strips of chunkHeight rows. A 500 px tall image
     * with chunkHeight 220 gives strips of 220, 220 and 60. chunkHeight must be above zero.
     */
    private List<Bitmap> splitBitmap(Bitmap bitmap, int chunkHeight) {
        int totalWidth = bitmap.getWidth();
        int totalHeight = bitmap.getHeight();
        int rest = totalHeight % chunkHeight;
        int chunkCount = (totalHeight / chunkHeight) + (rest == 0 ? 0 : 1);
        int start = 0;

        List<Bitmap> list = new ArrayList<>();
        for (int index = 0; index < chunkCount; index++) {
            int currentHeight = (index == chunkCount - 1 && rest != 0) ? rest : chunkHeight;
            list.add(Bitmap.createBitmap(bitmap, 0, start, totalWidth, currentHeight));
            start += currentHeight;
        }
        return list;
    }

    private void connectWifi() throws IOException {
        // The port is a shared instance, so a connection already open from any ReceiptPrinter is
        // reused whatever its address.
        wifiPort = WiFiPort.getInstance();

        if (wifiPort.isConnected()) {
            return;
        }

        // Address has the form host[:port]; port defaults to 9100.
        String ipAddress = getAddress();
        String[] parsed = ipAddress.split(":");

        String ip = parsed[0];
        // "host" uses port 9100 and "host:9101" uses 9101. A non-numeric port throws
        // NumberFormatException before any connection attempt.
        int port = parsed.length > 1 ? Integer.parseInt(parsed[1]) : 9100;

        wifiPort.connect(ip, port);
    }

    private void connectBluetooth() throws IOException {
        bluetoothPort = BluetoothPort.getInstance();

        if (bluetoothPort.isConnected()) {
            return;
        }

        String address = getAddress();
        // getRemoteDevice rejects a string that is not a valid Bluetooth hardware address with
        // IllegalArgumentException.
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        bluetoothPort.connect(bluetoothDevice);
    }

    private void connect() throws IOException {
        if (getConnectionType() == 0) {
            connectWifi();
        } else if (getConnectionType() == 1){
            connectBluetooth();
        }
    }

    /**
     * Connecting runs on the caller's thread and can throw IOException. Printing runs on a new
     * thread and this method waits for it, so a caller's lock keeps jobs whole; print errors are
     * reported rather than thrown. The bitmap is recycled afterwards, so callers must not use it
     * after this call.
     */
    public void print(final Bitmap bitmap)
            throws IOException, InterruptedException {
        if (!isConnected()) {
            connect();
            // A new handler starts whenever this instance was not connected, even when connect
            // reused a port that was already open.
            requestHandler = new Thread(new RequestHandler());
            requestHandler.start();
        }

        Thread printThread = new Thread(() -> {
            List<Bitmap> bitmaps;

            if (splitPages) {
                // Strips are 220 rows high, and each one is followed by a 200 ms pause in the loop
                // below.
                bitmaps = splitBitmap(bitmap, 220);
            } else {
                bitmaps = new ArrayList<>();
                bitmaps.add(bitmap);
            }

            try {
                for (Bitmap bmp : bitmaps) {
                    printer.printImage(bmp, 0);
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                ExceptionUtilities.reportException(e);
            } finally {
                // Strips and the source are recycled even when printing fails. Without splitting,
                // the list holds the source itself, so the isRecycled checks stop a second
                // recycle.
                for (Bitmap bmp : bitmaps) {
                    if(!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }

                if(!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            // Feed, cut and drawer commands come after the finally block, so they are still sent
            // when an image failed to print.
            printer.feedLines(5);

            if (cutAfterPrint) {
                printer.partialCut();
            }

            if (openDrawerAfterPrint) {
                printer.openCashDrawer(0, 0, 0);
            }
        });

        printThread.setPriority(Thread.MAX_PRIORITY);
        printThread.start();
        printThread.join();
    }

    public void setSplitPages(boolean splitPages) {
        this.splitPages = splitPages;
    }


    /**
     * Only the port that matches the connection type counts, and a port this instance has not yet
     * fetched counts as not connected.
     */
    public boolean isConnected() {
        boolean isWifiConnected = getConnectionType() == 0 &&
                wifiPort != null &&
                wifiPort.isConnected();

        boolean isBluetoothConnected = getConnectionType() == 1 &&
                bluetoothPort != null &&
                bluetoothPort.isConnected();

        return isWifiConnected || isBluetoothConnected;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setCutAfterPrint(boolean cutAfterPrint) {
        this.cutAfterPrint = cutAfterPrint;
    }

    public String getAddress() {
        return address;
    }

    public void setOpenDrawerAfterPrint(boolean openDrawerAfterPrint) {
        this.openDrawerAfterPrint = openDrawerAfterPrint;
    }

    @Override
    public void close() throws IOException {
        // Disconnects first, then interrupts the handler and waits for its thread to end. The
        // ports are set to null afterwards so that the next print connects again.
        try {
            if (getConnectionType() == 0 && wifiPort != null) {
                wifiPort.disconnect();
            } else if (getConnectionType() ==  1 && bluetoothPort != null) {
                bluetoothPort.disconnect();
            }
            if (requestHandler != null) {
                requestHandler.interrupt();
                requestHandler.join();
            }
            wifiPort = null;
            bluetoothPort = null;

        } catch (InterruptedException e) {
            ExceptionUtilities.reportException(e);
        }
    }
}
