/*
 * Walks the hidden sign-in path. The login screen opens About for a result. A drag down and back
 * up on About's container, followed by a long press on the version text, opens TombRaiderActivity
 * for a result, and its demo button returns code 101. Each result is handed back up the chain with
 * receiveResult until the login screen finishes with the demo account on the device.
 */
package com.evrorex.smarespartner.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** About's hidden gesture opens the hidden screen, whose result signs in to the demo account. */
@RunWith(RobolectricTestRunner.class)
public class HiddenScreenTest {

    private static void touch(View view, int action, float y) {
        // A single-pointer event at x 1 and the given y, with the current time as both down time
        // and event time, is dispatched straight to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, y, 0));
    }

    @Test
    public void theHiddenScreensResultSignsInToTheDemoAccount() {
        Intent loginIntent = new Intent(App.instance, LoginActivity.class)
                .putExtra("__account_type", App.instance.getString(R.string.__account_type))
                .putExtra("__is_adding_new_account", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        Host.click(login.findViewById(R.id.btnAbout));
        Intent aboutIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();

        View container = about.findViewById(R.id.container);
        // Down at y 1, a move to y 200, back to y 1 and up make the gesture, and the long press
        // follows it.
        touch(container, MotionEvent.ACTION_DOWN, 1);
        touch(container, MotionEvent.ACTION_MOVE, 200);
        touch(container, MotionEvent.ACTION_MOVE, 1);
        touch(container, MotionEvent.ACTION_UP, 1);
        about.findViewById(R.id.txtVersion).performLongClick();
        Intent hidden = shadowOf(about).getNextStartedActivityForResult().intent;

        TombRaiderActivity tombRaider = Robolectric.buildActivity(TombRaiderActivity.class, hidden).setup().get();
        Host.click(tombRaider.findViewById(R.id.btnDemo));
        assertEquals(101, shadowOf(tombRaider).getResultCode());

        // Robolectric does not pass results between activities, so code 101 is handed to About,
        // which must set the same code for its caller, and then to the login screen.
        shadowOf(about).receiveResult(hidden, 101, null);
        assertEquals(101, shadowOf(about).getResultCode());
        shadowOf(login).receiveResult(aboutIntent, 101, null);
        Host.await(login::isFinishing, 20000);
        assertEquals("demo@company.example", AccountManager.get(App.instance)
                .getAccountsByType(App.instance.getString(R.string.__account_type))[0].name);
    }
}
