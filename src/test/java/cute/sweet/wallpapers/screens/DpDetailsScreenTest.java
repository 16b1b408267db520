/*
 * Robolectric tests of the details screen's menu actions. setUp fills the shared item list with
 * two pictures under the BaseUrl string, clears the static dialog and wallpaper state, and opens
 * the screen on the second page. ask, click, assertSavedToGallery and assertBlue are the shared
 * checks. They find a dialog by title, press a button that must close it, check the gallery
 * insert's name, folder and pixels, and test for a blue pixel.
 */
package cute.sweet.wallpapers.screens;

import static android.Manifest.permission.ACCESS_MEDIA_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cute.love.dp.R;

import dp.zone.generic.TestServer;

import java.io.InputStream;

import x6.DpItem;
import z6.DialogUtils;

/**
 * The Config line puts the Wallpaper class below in place of WallpaperManager's setBitmap for
 * every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DpDetailsScreenTest.Wallpaper.class)
public class DpDetailsScreenTest {

    /** Replaces Robolectric 4.18.1's ShadowWallpaperManager, which needs SDK 36 classes. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so that a test can read what the job set; setUp resets it to null before each
         * test.
         */
        static Bitmap set;

        @Implementation
        protected int setBitmap(Bitmap b, Rect crop, boolean backup, int which) {
            set = b;
            return 1;
        }
    }

    private DpDetailsScreen screen;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The item list is static and outlives each test, so it is emptied before the screen is
        // built. Both pictures are under the BaseUrl string, and the checks below expect them to
        // decode as blue.
        var items = DpDetailsScreen.Companion.getItems();
        items.clear();
        String server = RuntimeEnvironment.getApplication().getString(R.string.BaseUrl);
        items.add(new DpItem(server + "img/1.png"));
        items.add(new DpItem(server + "img/2.png"));
        // DialogUtils is a singleton as well, so clearing its loading dialog keeps one test's
        // dialog out of the next test's checks.
        DialogUtils.INSTANCE.setLoadingDialog(null);
        Wallpaper.set = null;
        // setup creates, starts and resumes the screen; Sel Index 1 asks for the second of the two
        // items.
        screen = Robolectric.buildActivity(DpDetailsScreen.class, new Intent().putExtra("Sel Index", 1)).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private AlertDialog ask(String title) throws Exception {
        // Waits until the newest dialog is a showing AlertDialog, then checks its title against
        // the expected one.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return d;
    }

    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling the main looper runs the work the button posted before the dialog is checked as
        // closed.
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    private void assertSavedToGallery() throws Exception {
        var done = ask("Download Success");
        ContentResolver cr = screen.getContentResolver();
        // The first insert into the content resolver is taken as the saved picture's row.
        var v = shadowOf(cr).getInsertStatements().get(0).getContentValues();
        String name = screen.getString(R.string.app_name_short);
        // The display name must be app_name_short, an underscore, exactly 14 digits and .jpg.
        assertTrue(v.getAsString(Media.DISPLAY_NAME).matches(name + "_\\d{14}\\.jpg"));
        assertEquals("DCIM/" + name, v.getAsString(Media.RELATIVE_PATH));
        byte[] jpeg;
        // Row id 1 is read back as the file written for that insert.
        try (InputStream in = cr.openInputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 1))) {
            jpeg = in.readAllBytes();
        }
        // Checks one fixed header byte, then decodes the whole file and tests its colour.
        assertEquals((byte) 0xD8, jpeg[1]);
        assertBlue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        click(done, AlertDialog.BUTTON_POSITIVE);
    }

    private static void assertBlue(Bitmap b) {
        // Only the pixel at (24, 24) is tested, and against ranges rather than an exact value,
        // which JPEG re-encoding could change.
        int px = b.getPixel(24, 24);
        assertTrue(Color.blue(px) > 200 && Color.red(px) < 60);
    }

    /** Job 8: app_name title, up arrow, opens at "Sel Index"; a page change binds its item. */
    @Test
    public void opensAtSelIndex() {
        var bar = screen.getSupportActionBar();
        assertEquals(screen.getString(R.string.app_name), bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Current item 1 confirms that the extra from setUp was applied.
        assertEquals(1, screen.binding.viewPager.getCurrentItem());
        screen.binding.viewPager.setCurrentItem(0);
        // assertSame requires the binding to hold the very item object from the list, not an equal
        // copy.
        assertSame(DpDetailsScreen.Companion.getItems().get(0), screen.binding.getDp());
    }

    /** Job 9: permission granted: download saves the JPEG through MediaStore; OK closes the dialog. */
    @Test
    public void downloadSavesToGallery() throws Exception {
        // Granted first, so this test expects no permission request and goes straight to the saved
        // picture.
        shadowOf(screen.getApplication()).grantPermissions(ACCESS_MEDIA_LOCATION);
        shadowOf(screen).clickMenuItem(R.id.vtm_download);
        assertSavedToGallery();
    }

    /** Job 10: Yes sets the picture as wallpaper and closes the loading dialog. */
    @Test
    public void wallpaperYesSetsIt() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.vtm_wallpaper);
        click(ask("Set Wallpaper?"), AlertDialog.BUTTON_POSITIVE);
        // Read right after Yes, while the job is still running; the wait then lasts until
        // SetWallpaperJob dismisses it.
        var loading = DialogUtils.INSTANCE.getLoadingDialog();
        TestServer.waitFor(() -> shadowOf(loading).hasBeenDismissed());
        // An exact value, unlike assertBlue, because the downloaded PNG goes to setBitmap without
        // being re-encoded.
        assertEquals(0xFF2878DC, Wallpaper.set.getPixel(24, 24));
    }

    /** Job 11: share opens a chooser whose content URI reads back cache/Temp/temp_img.jpg. */
    @Test
    public void shareOpensChooser() throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(ACCESS_MEDIA_LOCATION);
        shadowOf(screen).clickMenuItem(R.id.vtm_share);
        // The share runs asynchronously, so the test waits for an activity start before reading
        // it.
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        var chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the picture's URI is that
        // intent's EXTRA_STREAM.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://cute.love.dp.fileProvider/cache/Temp/temp_img.jpg", uri.toString());
        // Opening the URI goes through the FileProvider, whose cached folders TestGenericApp
        // clears for each test.
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertBlue(BitmapFactory.decodeStream(in));
        }
    }

    /** A missing picture: download and share each toast "failed"; no success dialog, no chooser. */
    @Test
    public void missingPictureFails() throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(ACCESS_MEDIA_LOCATION);
        // Index 1 is the page on show, so both actions use the missing picture.
        DpDetailsScreen.Companion.getItems().set(1, new DpItem(screen.getString(R.string.BaseUrl) + "img/none.png"));
        shadowOf(screen).clickMenuItem(R.id.vtm_download);
        TestServer.waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be closed even when the download fails.
        assertTrue(shadowOf(DialogUtils.INSTANCE.getLoadingDialog()).hasBeenDismissed());
        // No AlertDialog means that no success dialog appeared.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Cleared so that the next wait cannot match the first failed toast.
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.vtm_share);
        TestServer.waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        // The share must start no chooser.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** No permission: the request goes out, a grant runs the save; wallpaper No sets nothing. */
    @Test
    public void permissionRequestAndWallpaperNo() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.vtm_download);
        // Without a grant, download must first ask for ACCESS_MEDIA_LOCATION.
        var request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {ACCESS_MEDIA_LOCATION}, request.requestedPermissions);
        shadowOf(screen.getApplication()).grantPermissions(ACCESS_MEDIA_LOCATION);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED; delivering it by hand plays the
        // system's part.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        assertSavedToGallery();

        // Cleared so that a null after No shows No started no loading dialog of its own.
        DialogUtils.INSTANCE.setLoadingDialog(null);
        shadowOf(screen).clickMenuItem(R.id.vtm_wallpaper);
        click(ask("Set Wallpaper?"), AlertDialog.BUTTON_NEGATIVE);
        assertNull(DialogUtils.INSTANCE.getLoadingDialog());
        // Nothing reached setBitmap.
        assertNull(Wallpaper.set);
    }
}
