/*
 * Stand-in for a network ESC/POS receipt printer (the app's Wi-Fi printer, ReceiptPrinter), for
 * tests and the start. It accepts TCP connections on 127.0.0.1, keeps each one open across jobs,
 * reads the commands ReceiptPrinter sends and writes every GS v 0 raster block (one strip of a
 * job) as its own PNG file, 1 bits black.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class PrinterStandIn {

    private static final String TAG = "PrinterStandIn";
    private final File folder;
    private final ServerSocket serverSocket;
    private final List<Socket> sockets = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private final List<BufferedImage> images = new ArrayList<>();
    private int cuts, drawerKicks, feeds;

    public PrinterStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        serverSocket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        PrinterStandIn printer = new PrinterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9100,
                new File(args.length > 1 ? args[1] : "prints"));
        printer.start();
        System.out.println(printer.getAddress());
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket socket = serverSocket.accept();
                    synchronized (this) {
                        sockets.add(socket);
                    }
                    Thread reader = new Thread(() -> read(socket), TAG + "-connection");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (!serverSocket.isClosed()) System.err.println(TAG + ": " + e);
                }
            }
        }, TAG);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() throws IOException {
        serverSocket.close();
        for (Socket socket : sockets) socket.close();
    }

    /** Closes the open connections and goes on listening, as a printer that drops idle ones does. */
    public synchronized void dropConnections() throws IOException {
        for (Socket socket : sockets) socket.close();
    }

    /** "127.0.0.1:PORT", the form the app's printer address setting takes. */
    public String getAddress() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized List<File> getFiles() {
        return new ArrayList<>(files);
    }

    public synchronized List<BufferedImage> getImages() {
        return new ArrayList<>(images);
    }

    public synchronized int getCuts() {
        return cuts;
    }

    public synchronized int getDrawerKicks() {
        return drawerKicks;
    }

    /** Line feeds received; ReceiptPrinter ends every job with five. */
    public synchronized int getFeeds() {
        return feeds;
    }

    /** Waits until at least count images have arrived; false on timeout. */
    public synchronized boolean awaitImages(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (images.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                int b = in.readUnsignedByte();
                if (b == 0x0A) {
                    synchronized (this) {
                        // A line feed is only counted: text bytes are never drawn and no blank
                        // space is added to any PNG, unlike a real printer, which prints the line
                        // and advances the paper.
                        feeds++;
                    }
                } else if (b == 0x1B) {
                    int command = in.readUnsignedByte();
                    // The byte after ESC a, which sets justification, is dropped, so the PNGs show
                    // none of the centring or right alignment a real printer would apply.
                    if (command == 'a' || command == 'X') in.readUnsignedByte();
                    else if (command == 'm') count(true);
                    else if (command == 'p') {
                        in.readFully(new byte[3]);
                        // Only counted: the drawer pin and the two pulse times in these three
                        // bytes are ignored, where a real printer would drive that pin for that
                        // long.
                        count(false);
                    }
                } else if (b == 0x1D) {
                    int command = in.readUnsignedByte();
                    if (command == 'v' && in.readUnsignedByte() == '0') {
                        // The mode byte of GS v 0 is read and dropped, so a double-width or
                        // double-height block still gives one PNG pixel per dot, where a real
                        // ESC/POS printer would scale the image by it.
                        in.readUnsignedByte();
                        int bytesPerRow = in.readUnsignedByte() + 256 * in.readUnsignedByte();
                        int rows = in.readUnsignedByte() + 256 * in.readUnsignedByte();
                        byte[] data = new byte[bytesPerRow * rows];
                        in.readFully(data);
                        raster(bytesPerRow, rows, data);
                    }
                }
                // 00 heartbeats and anything else are ignored.
            }
        } catch (EOFException e) {
            // The app closed the connection.
        } catch (IOException e) {
            if (!socket.isClosed()) System.err.println(TAG + ": " + e);
        }
    }

    private synchronized void count(boolean cut) {
        if (cut) cuts++;
        else drawerKicks++;
    }

    private void raster(int bytesPerRow, int rows, byte[] data) throws IOException {
        BufferedImage image = new BufferedImage(bytesPerRow * 8, rows, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < bytesPerRow * 8; x++) {
                boolean black = (data[y * bytesPerRow + x / 8] & (0x80 >> (x % 8))) != 0;
                image.setRGB(x, y, black ? 0xFF000000 : 0xFFFFFFFF);
            }
        synchronized (this) {
            File file = new File(folder, String.format("print-%03d.png", files.size() + 1));
            ImageIO.write(image, "png", file);
            files.add(file);
            images.add(image);
            notifyAll();
        }
    }
}
