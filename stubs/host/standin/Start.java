/*
 * The start: runs the app under Robolectric against the server stand-in and the local MQTT
 * broker, starting the manifest's launcher activity and printing what each screen shows. With
 * -Duser=... -Dpassword=... it signs in through the login screen and prints the main screen.
 * Run by ./start (it is not one of the tests).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = open(App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName()));
        if (System.getProperty("user") != null && screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.txtUsername)).setText(System.getProperty("user"));
            ((EditText) screen.findViewById(R.id.txtPassword)).setText(System.getProperty("password", ""));
            Host.click(screen.findViewById(R.id.btnLogin));
            long until = System.currentTimeMillis() + 30000;
            Host.await(() -> screen.isFinishing() || System.currentTimeMillis() > until, 31000);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) open(next);
            else print(screen);
        }
    }

    /** Starts the activity, follows one it starts in its place, and prints the screen. */
    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        long until = System.currentTimeMillis() + 3000;
        Host.await(() -> System.currentTimeMillis() > until, 4000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) return open(next);
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + "[" + (field.length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
