/*
 * Checks how MainActivity fills its grid and places slots, its error and retry state, the
 * more-apps dialog, back-to-exit and the My DPs menu item. launch waits until the progress view is
 * GONE, which marks a finished load. serve writes items.json into a temporary folder to set the
 * item count and enabled flag exactly.
 */
package dp.zone.generic.screens;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cute.love.dp.R;

import dp.zone.common.models.Dp;
import dp.zone.generic.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        TestServer.stop();
    }

    private static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> activity.binding.progress.getVisibility() == View.GONE);
        return activity;
    }

    /** Job 1: the grid shows the server's enabled DPs in two columns, a slot spanning both. */
    @Test
    public void browsesTheEnabledDps() throws Exception {
        TestServer.start();
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.binding.error.getVisibility());
        assertEquals(2, activity.layoutManager.getSpanCount());
        assertEquals(MainActivity.dps.size(), activity.binding.grid.getAdapter().getItemCount());
        int shown = 0;
        for (int i = 0; i < MainActivity.dps.size(); i++) {
            Dp dp = MainActivity.dps.get(i);
            // Slot entries are null and span both columns; every other entry spans one.
            assertEquals(dp == null ? 2 : 1, activity.layoutManager.getSpanSizeLookup().getSpanSize(i));
            if (dp != null) {
                assertEquals(1, dp.enabled);
                shown++;
            }
        }
        // The default files give 33 enabled DPs; errorsShowTheRetryState counts 34 entries once
        // slots are included.
        assertEquals(33, shown);
    }

    /** Slots stand before raw items 30 and 60, and none before a disabled raw item. */
    @Test
    public void slotsFollowTheRawIndex() throws Exception {
        // 61 enabled items, raw 0 to 60: a slot goes before raw 30 at index 30, and another before
        // raw 60, which lands at index 61 after the first slot; 61 + 2 = 63.
        serve(61, 1);
        launch();
        assertEquals(63, MainActivity.dps.size());
        assertNull(MainActivity.dps.get(30));
        assertNull(MainActivity.dps.get(61));
        // 31 disabled items: none is shown, and the slot that would stand before raw 30 is dropped
        // too.
        serve(31, 0);
        launch();
        // The second load leaves no trace of the first load's 63 entries.
        assertTrue(MainActivity.dps.isEmpty());
    }

    /** A bad response and a failure show the error state; retry after the server is up loads. */
    @Test
    public void errorsShowTheRetryState() throws Exception {
        // An empty folder makes items.json answer 404, which is the bad-response case.
        TestServer.start(folder.getRoot());
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.binding.error.getVisibility());
        // With no server the request cannot connect; this is the failure case, which toasts "No
        // Internet".
        TestServer.stop();
        activity.binding.root.findViewById(R.id.retry).performClick();
        TestServer.waitFor(() -> activity.binding.progress.getVisibility() == View.GONE);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.binding.error.getVisibility());
        TestServer.start();
        activity.binding.root.findViewById(R.id.retry).performClick();
        TestServer.waitFor(() -> activity.binding.error.getVisibility() == View.GONE);
        assertEquals(34, MainActivity.dps.size());
    }

    /** Job 2: the more-apps dialog lists the server's apps; a tap opens the link; close dismisses. */
    @Test
    public void moreAppsOpensTheLinks() throws Exception {
        TestServer.start();
        MainActivity activity = launch();
        // The apps list may still be loading after the grid has loaded, so the test waits for its
        // three entries.
        TestServer.waitFor(() -> activity.apps.size() == 3);
        activity.binding.root.findViewById(R.id.more_apps).performClick();
        // Idles the looper so the dialog shows and its list lays out its three rows.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.moreAppsDialog.isShowing());
        RecyclerView list = activity.moreAppsDialog.findViewById(R.id.apps_rv);
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // A tap on row 1 opens that app's link, compared as the intent's data string.
        assertEquals(activity.apps.get(1).link, opened.getDataString());
        activity.moreAppsDialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(activity.moreAppsDialog.isShowing());
    }

    /** Back twice within 2 s exits, once toasts; the menu item opens My DPs. */
    @Test
    public void backAndMenu() throws Exception {
        TestServer.start();
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("click again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms of looper time passes the 2 s window, so the next back press counts as a first
        // press again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.my_dps);
        assertEquals(MyDpsScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Serves count DPs, all with the given enabled flag, from the test's own folder. */
    private void serve(int count, int enabled) throws Exception {
        StringBuilder json = new StringBuilder("[");
        // For example, count 2 and enabled 1 give
        // [{"imageUrl":"x","enabled":1},{"imageUrl":"x","enabled":1}].
        for (int i = 0; i < count; i++)
            json.append(i == 0 ? "" : ",").append("{\"imageUrl\":\"x\",\"enabled\":").append(enabled).append('}');
        Files.writeString(new File(folder.getRoot(), "items.json").toPath(), json + "]");
        // Restarts the server on the temporary folder, replacing any earlier server.
        TestServer.start(folder.getRoot());
    }
}
