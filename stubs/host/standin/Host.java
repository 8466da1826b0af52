/*
 * The host's part under Robolectric, for the tests and the start: a fresh server stand-in and
 * printer stand-in for each application, the app's settings pointed at them and at the local
 * MQTT broker, Paho's MqttService bound, and the main looper idled while background work runs.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.LoginActivity;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.MqttUtilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import org.eclipse.paho.android.service.MqttService;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class Host {
    public static final String BROKER = System.getProperty("broker", "tcp://127.0.0.1:1883");
    public static PartnerServer server;
    public static PrinterStandIn printer;

    private Host() {
    }

    private static Application started;
    private static final List<MqttService> mqttServices = new ArrayList<>();

    /** Once for each application. */
    public static void start(Application app) {
        if (started == app) return;
        started = app;
        reset(DebouncingOnClickListener.class, "enabled", true);
        // The process-wide singletons of an earlier application would hold its listeners.
        reset(MqttUtilities.class, "instance", null);
        // An earlier application's MQTT connections would reconnect with its subscriptions.
        for (MqttService service : mqttServices) service.onDestroy();
        mqttServices.clear();
        reset(ConnectionUtilities.class, "instance", null);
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
                .putString("__unique_id", UUID.randomUUID().toString())
                .commit();
        bindMqttService(app);
    }

    /**
     * Sets a static field as a new process would have it. ButterKnife lets one click through a
     * frame and re-enables clicks from the main looper, which a finished test drops.
     */
    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap, after the frames before it have run. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Lets MqttAndroidClient bind Paho's service, as the system would. */
    public static void bindMqttService(Application app) {
        MqttService service = Robolectric.setupService(MqttService.class);
        mqttServices.add(service);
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

    /** Signs in through the login screen, as MainActivity opens it with no account. */
    public static void signIn(String user, String password) {
        Intent intent = new Intent(App.instance, LoginActivity.class)
                .putExtra("__account_type", App.instance.getString(R.string.__account_type))
                .putExtra("__is_adding_new_account", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        click(login.findViewById(R.id.btnLogin));
        await(login::isFinishing, 20000);
    }

    /** An account of the app's type holding the token the server issued, as the system keeps it. */
    public static Account account(String user, String password) throws IOException {
        String token = SmaresPartnerApi.with().login(user, password).getAccessToken();
        Account account = new Account(user, App.instance.getString(R.string.__account_type));
        AccountManager manager = AccountManager.get(App.instance);
        manager.addAccountExplicitly(account, password, null);
        manager.setAuthToken(account, "", token);
        return account;
    }

    /** Runs a sync adapter through its service's binder, as the sync framework does. */
    public static SyncResult sync(Class<? extends Service> service, int authority, Account account) throws RemoteException {
        AtomicReference<SyncResult> result = new AtomicReference<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(Robolectric.setupService(service).onBind(new Intent()))
                .startSync(new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    @Override
                    public void onFinished(SyncResult syncResult) {
                        result.set(syncResult);
                    }
                }, App.instance.getString(authority), account, new Bundle());
        ShadowBinder.reset();
        await(() -> result.get() != null, 20000);
        return result.get();
    }
}
