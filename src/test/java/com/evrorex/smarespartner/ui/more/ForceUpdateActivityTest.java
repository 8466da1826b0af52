/*
 * Checks the forced update against an application whose server reports version 3. When the version
 * check answers while a screen is visible, the app starts ForceUpdateActivity, and its update
 * button opens a view intent for the store page. When it answers with no screen up, the update
 * screen comes only at the next start. Both tests read started intents from the application's
 * shadow.
 */
package com.evrorex.smarespartner.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.Host;
import standin.HostApp;

/** A server version above 2, learned while a screen is visible, opens the update screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForceUpdateActivityTest.NewerServerApp.class)
public class ForceUpdateActivityTest {

    /**
     * The version is set before super.onCreate so the application's start-up check already sees 3.
     * Host.start comes first because Host.server is used on the next line.
     */
    public static class NewerServerApp extends HostApp {
        @Override
        public void onCreate() {
            Host.start(this);
            Host.server.setServerVersion(3);
            super.onCreate();
        }
    }

    @Test
    public void aNewerServerOpensTheUpdateScreenWhichOpensTheStorePage() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        Host.await(() -> shadowOf(App.instance).peekNextStartedActivity() != null, 10000);
        Intent update = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());

        ForceUpdateActivity activity = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        Host.click(activity.findViewById(R.id.btnUpdate));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evrorex.smarespartner", store.getDataString());
    }

    @Test
    public void aNewerServerLearnedBeforeAnyScreenIsUpOpensTheUpdateScreenAtTheNextStart() {
        // The start-up check is answered while no screen is up (tasks run one after another); an
        // earlier test's screen may have left the process-wide flag on.
        App.onActivityPaused();
        AtomicBoolean answered = new AtomicBoolean();
        // A task on the serial executor runs only after the tasks queued before it, so once this
        // one has run, the start-up check has been answered.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
        Host.await(answered::get, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        // No update screen was started, since the check was answered while no screen was up.
        assertNull(shadowOf(App.instance).peekNextStartedActivity());

        Robolectric.buildActivity(AboutActivity.class).setup();
        App.instance.onCreate();   // a later start, with the settings the first one stored
        // With a screen up, the repeated start-up check now opens the update screen.
        Host.await(() -> shadowOf(App.instance).peekNextStartedActivity() != null, 10000);
        assertEquals(ForceUpdateActivity.class.getName(),
                shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
    }
}
