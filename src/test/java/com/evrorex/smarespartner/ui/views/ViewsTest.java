/*
 * Robolectric checks of the shared Badge, MaterialRow and EmptyState views, built directly on a
 * themed context without any activity. idle() advances the main looper's clock, so a badge's
 * delayed show runs to completion before the test reads its state.
 */
package com.evrorex.smarespartner.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The views the screens share: the badge, the row and the empty state. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * The views are inflated against AppTheme rather than the bare application context.
     */
    private final Context context = new ContextThemeWrapper(App.instance, R.style.AppTheme);

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aBadgeShownBeforeItsStateWasRestoredShowsAgain() {
        Badge badge = new Badge(context);
        badge.show("1");
        // 400 ms is enough to finish the badge's show, so it reads as shown.
        idle(400);
        assertTrue(badge.isShown());
        Parcelable state = badge.onSaveInstanceState();

        Badge restored = new Badge(context);
        // The restored badge starts from a state saved while it was showing. Showing it again must
        // leave it visible and fully opaque, not stuck from the saved state.
        restored.onRestoreInstanceState(state);
        restored.show("2");
        idle(400);
        assertEquals(View.VISIBLE, restored.getVisibility());
        assertEquals(1f, restored.getAlpha(), 0f);
    }

    @Test
    public void resourceZeroHidesTheRowsSecondaryTextAndTheEmptyStatesDescription() {
        MaterialRow row = new MaterialRow(context);
        // Resource id 0 means "no text": the row hides its whole secondary container, and the
        // empty state hides its description.
        row.setSecondaryText(0);
        assertEquals(View.GONE, row.secondaryContainer.getVisibility());

        EmptyState emptyState = new EmptyState(context);
        emptyState.setDescription(0);
        assertEquals(View.GONE, emptyState.txtDescription.getVisibility());
    }
}
