/*
 * Shows the time elapsed from a given date, as relative text or as an "HH:MM" clock, and
 * optionally tints the background by how long ago that date was. A java.util.Timer fires
 * TimerUpdater, which posts the work to the view's Handler so text and background change on the
 * thread that created the view. scheduleUpdates keeps at most one timer and runs it only while the
 * view is enabled and attached and has a date or color levels. Attach, detach, setEnabled, setDate
 * and setColorLevels all reschedule.
 */
package com.evrorex.smarespartner.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;

public class TimeTrackableTextView extends AppCompatTextView {

    private Timer timer;
    private final Handler handler = new Handler();
    /**
     * Keys are elapsed-second thresholds in ascending order, and values are color strings for
     * Color.parseColor.
     */
    private TreeMap<Integer, String> colorLevels;
    private Date date;
    /**
     * Optional reference time for the text; when null the current time is used.
     */
    private Date currentDate;
    private boolean digitalClock = false;

    private boolean attached = false;


    public TimeTrackableTextView(Context context){
        super(context);
    }

    public TimeTrackableTextView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public TimeTrackableTextView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }


    private void scheduleUpdates(){
        // Cancelling first means calling this again replaces the timer instead of adding a second
        // one.
        cancelUpdates();

        if (!isEnabled()) return;
        if (!attached) return;
        if (date == null && colorLevels == null) return;

        timer = new Timer();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        long period;

        // Refresh period: 30 s in clock mode, 5 s when colors are tracked, otherwise 10 s.
        if (digitalClock)
            period = timeUnit.toMillis(30);
        else
            period = timeUnit.toMillis(colorLevels == null ? 10 : 5);

        timer.schedule(new TimerUpdater(), 0, period);
    }

    private void cancelUpdates(){
        if (timer == null) return;
        timer.cancel();
        timer = null;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public Date getDate() {
        return date;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        cancelUpdates();
    }

    public void setColorLevels(TreeMap<Integer, String> colorLevels) {
        this.colorLevels = colorLevels;
        scheduleUpdates();
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public void setDate(Date date) {
        this.date = date;
        scheduleUpdates();
        // Besides the timer's immediate first run, this updates the text at once, even when no
        // timer was scheduled (detached or disabled).
        new TimerUpdater().run();
    }

    public void setDigitalClock(boolean digitalClock) {
        // Does not reschedule; the new period applies from the next scheduleUpdates call.
        this.digitalClock = digitalClock;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        scheduleUpdates();
    }


    private class TimerUpdater extends TimerTask {

        @Override
        public void run() {
            handler.post(() -> {

                if (date == null) return;

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(getCurrentDate() != null ? getCurrentDate() : new Date());
                // The reference time is moved one minute ahead of currentDate or now before
                // formatting.
                calendar.add(Calendar.MINUTE, 1);

                String text;

                if (digitalClock) {
                    // Example: a 2 h 5 min difference gives diffHours 2 and diffMinutes 5, shown
                    // as "02:05"; hours are not wrapped, so 100 h shows as "100:05".
                    long diff = Math.abs(calendar.getTime().getTime() - date.getTime());
                    long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
                    diff -= TimeUnit.HOURS.toMillis(diffHours);
                    long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

                    text = String.format(Locale.US,"%02d:%02d",diffHours,diffMinutes);
                }
                else {
                    PrettyTime pt = new PrettyTime(calendar.getTime());
                    // Limits the "just now" wording to differences under one minute.
                    pt.getUnit(JustNow.class).setMaxQuantity(TimeUnit.MINUTES.toMillis(1));
                    text = pt.format(date);
                }

                setText(text);

                if (colorLevels != null) {
                    // Color age is measured from the real current time, without currentDate or the
                    // one-minute shift.
                    long diff = new Date().getTime() - date.getTime();
                    int diffSeconds = (int)TimeUnit.MILLISECONDS.toSeconds(diff);
                    String color = null;

                    // Picks the color of the first threshold above the elapsed seconds, or the
                    // last entry when none is above. Example: {60:a, 300:b} with 120 s elapsed
                    // gives b.
                    for (Integer second : colorLevels.keySet()) {
                        color = colorLevels.get(second);
                        if (diffSeconds < second)
                            break;
                    }

                    if (!TextUtils.isEmpty(color))
                        getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
                }
            });
        }
    }
}
