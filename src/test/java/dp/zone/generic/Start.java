/*
 * Drives MainActivity once on Robolectric and prints what it shows. The output is the toolbar
 * title, an error line when the error panel is visible, the grid's column count and entries, and
 * the more-apps count.
 */
package dp.zone.generic;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dp.zone.common.models.Dp;
import dp.zone.generic.screens.MainActivity;

/**
 * The README's start: not a test. It starts the stand-in DP server, does the host's part on
 * Robolectric (creates, starts and resumes MainActivity as Android would), lets it load, and prints
 * what the screen shows. It asserts nothing; surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        TestServer.start();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading has ended once the progress bar leaves VISIBLE, whether it ended in items or in
        // the error state.
        TestServer.waitFor(() -> screen.binding.progress.getVisibility() != View.VISIBLE);
        System.out.println("== " + screen.getSupportActionBar().getTitle() + " ==");
        if (screen.binding.error.getVisibility() == View.VISIBLE)
            System.out.println("Error state: Could not load the DPs [Retry]");
        System.out.println("Grid of " + screen.layoutManager.getSpanCount() + " columns, " + MainActivity.dps.size() + " entries:");
        // A null entry is the full-width slot that DpGridAdapter gives its own layout.
        for (Dp dp : MainActivity.dps)
            System.out.println(dp == null ? "  [full-width slot]" : "  " + dp.imageUrl);
        System.out.println("More apps: " + screen.apps.size());
        TestServer.stop();
    }
}
