/*
 * The host's part for the tests and the start: before the app's own start-up runs, point the
 * app at the stand-ins through its settings (see Host).
 */
package standin;

import com.evrorex.smarespartner.App;

public class HostApp extends App {
    @Override
    public void onCreate() {
        Host.start(this);
        super.onCreate();
    }
}
