package com.evrorex.smarespartner.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.preference.PreferenceManager;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.pelnoren.port.android.WiFiPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import standin.Host;
import standin.PrinterStandIn;

/**
 * Rules behind the print jobs (the jobs themselves run from the sessions list): later jobs on
 * one connection and after a new address, and printing over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintUtilitiesTest {

    private Activity activity;

    @Before
    public void signIn() {
        Host.signIn("captain@company.example", "captain1");
        // A plain Activity is enough here, since PrintUtilities only needs it as its context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits until a printer has received count whole jobs (each ends with five line feeds). */
    private static void awaitJobs(PrinterStandIn printer, int count) {
        // Both counts must match: images alone can be complete before the trailing feeds arrive.
        // For example, two jobs need 2 images and 10 feeds.
        Host.await(() -> printer.getImages().size() == count && printer.getFeeds() == 5 * count, 20000);
    }

    @Test
    public void laterJobsArriveWholeOnTheSameConnectionAndAfterTheAddressChanges() throws IOException {
        // A receipt and then a label go over the same connection, and both must arrive whole.
        PrintUtilities.create(activity).printReceipt("s-41", true);
        PrintUtilities.create(activity).printLabel("o-4", true);
        awaitJobs(Host.printer, 2);

        PrinterStandIn second = new PrinterStandIn(0, Files.createTempDirectory("prints").toFile());
        second.start();
        // The next job must follow the new address rather than reuse the connection to the first
        // printer.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("__printer_ip", second.getAddress()).commit();
        PrintUtilities.create(activity).printLabel("o-2", true);
        awaitJobs(second, 1);
        second.stop();
        // Compares the label at the new address with the first image the original printer
        // received.
        assertTrue(second.getImages().get(0).getHeight() < Host.printer.getImages().get(0).getHeight());
    }

    @Test
    public void aPrintAfterThePrinterDroppedTheConnectionConnectsAgain() throws IOException {
        PrintUtilities.create(activity).printLabel("o-4", true);
        awaitJobs(Host.printer, 1);
        // The first job has already arrived. The next job meets the dropped socket, and the test
        // waits until the app's WiFiPort singleton reports itself disconnected.
        Host.printer.dropConnections();
        // This job meets the dropped connection and is lost.
        PrintUtilities.create(activity).printLabel("o-4", true);
        Host.await(() -> !WiFiPort.getInstance().isConnected(), 20000);

        // This third job must open a fresh connection; the printer then holds two whole jobs, the
        // first and this one.
        PrintUtilities.create(activity).printLabel("o-2", true);
        awaitJobs(Host.printer, 2);
    }

    @Test
    public void aJobStartedWhileAnotherPrintsFollowsIt() {
        // With pages split, one job arrives as several image strips.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("__split_pages", true).commit();
        PrintUtilities.create(activity).printReceipt("s-41", true);
        // Waiting for the first strip makes sure the label job below starts while the receipt is
        // still printing.
        Host.await(() -> !Host.printer.getImages().isEmpty(), 20000);
        // The second job is for 58 mm paper, so its strips are narrower than the first job's.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putString("__paper_width", "58").commit();
        PrintUtilities.create(activity).printLabel("o-4", true);
        // Ten feeds means both jobs have finished.
        Host.await(() -> Host.printer.getFeeds() == 10, 20000);

        List<BufferedImage> strips = Host.printer.getImages();
        int second = 0;
        while (strips.get(second).getWidth() == 512) second++;
        // More than one strip before the label confirms the receipt was really split.
        assertTrue(second > 1);
        for (BufferedImage strip : strips.subList(second, strips.size())) assertEquals(360, strip.getWidth());
    }

    /**
     * The framework makes the app's insecure RFCOMM socket out of a test's reach; this serves it
     * from Robolectric's shadowed (secure) one, whose written bytes a test can read.
     */
    @Implements(BluetoothDevice.class)
    public static class ShadowRfcommDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Returns the shadowed secure socket, so the bytes the app writes become readable
            // through the shadow's output-stream sink.
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    @Test
    @Config(shadows = ShadowRfcommDevice.class)
    public void aBluetoothPrintArrivesAtThePairedPrinter() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("__connection_type", "1")
                .putString("__bluetooth_printer", "00:11:22:33:44:55")
                .commit();
        // The bytes the app writes to the Bluetooth socket go on to the printer stand-in.
        BluetoothSocket socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream written = shadowOf(socket).getOutputStreamSink();
        OutputStream printer = new Socket("127.0.0.1", Host.printer.getPort()).getOutputStream();
        Thread link = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                // The loop ends when the sink reports end of stream, and closing either end ends
                // it through the catch.
                for (int n; (n = written.read(buffer)) > 0; ) printer.write(buffer, 0, n);
            } catch (IOException e) {
                // The stand-in or the socket closed.
            }
        });
        // As a daemon, a pump still blocked in read cannot keep the JVM alive after the test.
        link.setDaemon(true);
        link.start();

        PrintUtilities.create(activity).printDocument("p-1", true);

        awaitJobs(Host.printer, 1);
        // A job sent over Bluetooth comes out at the same 512-pixel width as the network jobs
        // above.
        assertEquals(512, Host.printer.getImages().get(0).getWidth());
    }
}
