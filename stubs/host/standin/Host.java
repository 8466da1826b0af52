/*
 * The host's part under Robolectric, for the tests and the start: a fresh server stand-in and
 * printer stand-in for each application, the app's settings pointed at them and at the local
 * MQTT broker, Paho's MqttService bound, and the main looper idled while background work runs.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public final class Host {
    public static final String BROKER = System.getProperty("broker", "tcp://127.0.0.1:1883");
    public static PartnerServer server;
    public static PrinterStandIn printer;

    private Host() {
    }

    static void start(Application app) {
        try {
            if (server != null) server.stop();
            if (printer != null) printer.stop();
            server = new PartnerServer(PartnerServer.DEFAULT_SEED, 0, BROKER);
            server.start();
            printer = new PrinterStandIn(0, Files.createTempDirectory("prints").toFile());
            printer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("__app_mode", -3)
                .putString("__custom_url", server.getUrl())
                .putString("__broker_url", BROKER)
                .putString("__connection_type", "0")
                .putString("__printer_ip", printer.getAddress())
                .commit();
    }

    /** Lets MqttAndroidClient bind Paho's service, as the system would. */
    public static void bindMqttService(Application app) {
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    /** Idles the main looper until the condition holds; fails after the timeout. */
    public static void await(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
