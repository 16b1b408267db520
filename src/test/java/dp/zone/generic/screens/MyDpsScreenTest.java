/*
 * Checks the My DPs screen and LocalItemDetails against pictures saved on disk: listing them,
 * opening one at its position, paging and sharing a saved file, the empty state and the permission
 * request. save copies 1.png and 2.png from the served files into <filesDir>/<app_name_short> as
 * 1.jpg and 2.jpg, the folder that the download tests read.
 */
package dp.zone.generic.screens;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import cute.love.dp.R;

import dp.zone.generic.TestServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDpsScreenTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final String[] perms = {WRITE_EXTERNAL_STORAGE};

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private void save() throws Exception {
        File dir = new File(app.getFilesDir(), app.getString(R.string.app_name_short));
        // mkdirs creates the folder if needed; Files.copy throws FileAlreadyExistsException when a
        // target already exists, so save runs at most once per test.
        dir.mkdirs();
        for (int i = 1; i <= 2; i++)
            Files.copy(new File("stubs/server/files/img/" + i + ".png").toPath(), new File(dir, i + ".jpg").toPath());
    }

    /** Job 6: My DPs from MainActivity's menu lists the saved files; a tap opens LocalItemDetails at its POS. */
    @Test
    public void myDpsListsSavedFilesAndOpensOne() throws Exception {
        save();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> main.binding.progress.getVisibility() != View.VISIBLE);
        // Calls the handler directly rather than clicking, passing the item from the menu that
        // Robolectric built for the activity.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.my_dps));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDpsScreen.class.getName(), started.getComponent().getClassName());

        MyDpsScreen screen = Robolectric.buildActivity(MyDpsScreen.class, started).setup().get();
        // Idles the looper so the grid binds its two holders before the tap.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, screen.binding.grid.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.binding.empty.getVisibility());
        screen.binding.grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalItemDetails.class.getName(), details.getComponent().getClassName());
        // POS is the tapped index, 1, at which LocalItemDetails opens among the saved files.
        assertEquals(1, details.getIntExtra("POS", -1));
    }

    /** Job 7: the menu hides download, paging binds the saved file with no DPs loaded, share sends that file. */
    @Test
    public void localDetailsPagesAndSharesTheFile() throws Exception {
        save();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Emptied so that the details can come only from the saved files, never from loaded DPs.
        MainActivity.dps.clear();
        MyDpsScreen screen = Robolectric.buildActivity(MyDpsScreen.class).setup().get();
        // localPaths is static and holds the two saved files after setup; the click takes a path,
        // not an index.
        screen.onItemClick(MyDpsScreen.localPaths.get(1));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        LocalItemDetails details = Robolectric.buildActivity(LocalItemDetails.class, intent).setup().get();
        // 500 ms of looper time lets the pager settle on the opened page before its url is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        String path = MyDpsScreen.localPaths.get(1);
        // The bound url is the local path itself, not a server url.
        assertEquals(path, details.binding.getUrl());

        Menu menu = shadowOf(details).getOptionsMenu();
        assertFalse(menu.findItem(R.id.download).isVisible());
        assertTrue(menu.findItem(R.id.share_picture).isVisible());
        details.onOptionsItemSelected(menu.findItem(R.id.share_picture));
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cute.love.dp.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Byte equality shows that the provider serves the saved file unchanged, unlike the
            // download check, which compares pixels.
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    /** My DPs branches: empty state; without permission asks with 1252, a grant lists, a denial toasts. */
    @Test
    public void myDpsEmptyStateAndPermission() throws Exception {
        // Granted first, so the empty case lists the missing folder instead of asking for
        // permission.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MyDpsScreen empty = Robolectric.buildActivity(MyDpsScreen.class).setup().get();
        assertEquals(View.VISIBLE, empty.binding.empty.getVisibility());
        assertEquals(0, empty.adapter.getItemCount());

        save();
        // The denial applies to the next screen, which therefore asks for permission when it is
        // created.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        MyDpsScreen screen = Robolectric.buildActivity(MyDpsScreen.class).setup().get();
        assertEquals(1252, shadowOf(screen).getLastRequestedPermission().requestCode);
        // The test answers the request directly; 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        screen.onRequestPermissionsResult(1252, perms, new int[]{0});
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, screen.binding.empty.getVisibility());
        // A holder at position 1 shows that both saved files were bound after the grant.
        assertNotNull(screen.binding.grid.findViewHolderForAdapterPosition(1));

        // The same screen, answered again with a denial, toasts instead of listing.
        screen.onRequestPermissionsResult(1252, perms, new int[]{-1});
        assertEquals("Write Permissions required", ShadowToast.getTextOfLatestToast());
    }
}
