/*
 * Opens the main screen's Archive section on a wide layout and checks that its search matches only
 * closed sessions, by number. It then checks that a session opened from the archive is shown
 * read-only. The archive grid, its toolbar search and the details screen are driven in that order,
 * with Host.await polling until each asynchronous load settles.
 */
package com.evrorex.smarespartner.ui.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.more.MainActivity;
import com.evrorex.smarespartner.ui.sessions.SessionsFragmentTest;
import com.evrorex.smarespartner.ui.sessions.sessionDetails.SessionDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;

/** The archive of closed sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ArchiveFragmentTest {

    @Test
    public void searchesClosedSessionsByNumberAndOpensOneReadOnly() {
        MainActivity main = SessionsFragmentTest.openSection("Archive");
        RecyclerView grid = main.findViewById(R.id.mRecyclerView);
        // At first only closed session 40 is listed. The wait lets the load finish before the row
        // is read.
        Host.await(() -> grid.getChildCount() == 1, 20000);
        assertEquals("#040", ((TextView) grid.getChildAt(0).findViewById(R.id.txtSessionNo)).getText().toString());

        // Session 41 is open, so the archive does not find it.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("41", true);
        // An empty result leaves no row to inspect, so the adapter's item count is checked
        // instead.
        Host.await(() -> grid.getAdapter().getItemCount() == 0, 20000);
        search.setQuery("40", true);
        Host.await(() -> grid.getChildCount() == 1, 20000);

        Host.click(grid.getChildAt(0));
        // The click only queues the details intent, so the details screen is built from that
        // intent by hand below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("__archive_mode", false));
        SessionDetailsActivity details = Robolectric.buildActivity(SessionDetailsActivity.class, intent).setup().get();
        RecyclerView orders = details.findViewById(R.id.recycler_view);
        Host.await(() -> orders.getChildCount() == 1, 20000);
        assertEquals("14.00 $", ((TextView) details.findViewById(R.id.txtTotal)).getText().toString());
        // In archive mode the payment button, the order actions and the add button are hidden,
        // while the total stays visible.
        assertEquals(View.GONE, details.findViewById(R.id.btnPayment).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.actionsContainer).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_fab).getVisibility());
    }
}
