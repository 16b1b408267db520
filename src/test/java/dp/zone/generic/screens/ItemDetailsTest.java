/*
 * Checks the ItemDetails pager: opening on a tapped grid item, null slots, download, share, the
 * permission request and a failed download. Each test starts the local server and empties the
 * static MainActivity.dps. open fills that list itself, and the tests wait for asynchronous
 * results with TestServer.waitFor.
 */
package dp.zone.generic.screens;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cute.love.dp.R;

import dp.zone.common.models.Dp;
import dp.zone.generic.TestServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailsTest {

    Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // dps is static, so without clearing it, entries left by earlier tests in the same process
        // would shift every position.
        MainActivity.dps.clear();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    ItemDetails open(String... pics) {
        for (String p : pics) {
            // A null name adds a null entry, which the screen treats as a slot with no picture.
            Dp dp = p == null ? null : new Dp();
            // Pictures are fetched from the server under img/, so "3.png" becomes BaseUrl +
            // "img/3.png".
            if (dp != null) dp.imageUrl = app.getString(R.string.BaseUrl) + "img/" + p;
            MainActivity.dps.add(dp);
        }
        ItemDetails a = Robolectric.buildActivity(ItemDetails.class).setup().get();
        // 300 ms of looper time lets the pager lay out and bind its first pages before the test
        // looks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    static ImageView page(ItemDetails a, int pos) {
        // The pager's first child is the RecyclerView of pages; a page that is not laid out has no
        // holder, so this throws NullPointerException.
        return (ImageView) ((RecyclerView) a.binding.pager.getChildAt(0)).findViewHolderForAdapterPosition(pos).itemView;
    }

    File[] saved() {
        // listFiles gives null while the <app_name_short> folder does not exist, and that counts
        // as no saved files.
        File[] f = new File(app.getFilesDir(), app.getString(R.string.app_name_short)).listFiles();
        return f == null ? new File[0] : f;
    }

    static void assertPicture(String pic, InputStream in) {
        // Checks only the pixel at (24, 24) of the served original and of the read-back copy.
        int want = BitmapFactory.decodeFile("stubs/server/files/img/" + pic).getPixel(24, 24);
        int got = BitmapFactory.decodeStream(in).getPixel(24, 24);
        // s is 0, 8 and 16, so blue, green and red must each be within 8 and alpha is skipped,
        // which allows for JPEG loss; 0xFF102030 against 0xFF122131 passes.
        for (int s = 0; s < 24; s += 8)
            assertEquals(want >> s & 255, got >> s & 255, 8);
    }

    /** Tapping the third grid DP opens the pager on it, showing its picture and binding its url. */
    @Test
    public void opensOnTappedDp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid fills from the server asynchronously, so the third holder exists only after the
        // load has run on the looper.
        TestServer.waitFor(() -> main.binding.grid.findViewHolderForAdapterPosition(2) != null);
        main.binding.grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // ItemDetails from it by hand.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetails.class.getName(), i.getComponent().getClassName());
        ItemDetails a = Robolectric.buildActivity(ItemDetails.class, i).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, a.binding.pager.getCurrentItem());
        assertEquals(MainActivity.dps.get(2).imageUrl, a.binding.getUrl());
        TestServer.waitFor(() -> page(a, 2).getDrawable() != null);
    }

    /** A null slot page binds an empty url and shows no picture. */
    @Test
    public void nullSlotHasNoPicture() throws Exception {
        ItemDetails a = open("1.png", null);
        a.binding.pager.setCurrentItem(1, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("", a.binding.getUrl());
        assertNull(page(a, 1).getDrawable());
    }

    /** With permission, download saves the page's picture as <app_name_short>_<stamp>.jpg; done closes the dialog. */
    @Test
    public void downloadSavesAndShowsDialog() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ItemDetails a = open("1.png", "3.png");
        a.binding.pager.setCurrentItem(1, false);
        // Downloads the current page, here 3.png at position 1, not the first page.
        shadowOf(a).clickMenuItem(R.id.download);
        // Waiting for the dialog also waits for the save, because the test reads the folder
        // straight after.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        File[] f = saved();
        assertEquals(1, f.length);
        // The name needs app_name_short, an underscore, exactly 14 digits and .jpg; the name
        // itself is the failure message.
        assertTrue(f[0].getName(), f[0].getName().matches(app.getString(R.string.app_name_short) + "_\\d{14}\\.jpg"));
        assertPicture("3.png", new FileInputStream(f[0]));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.done).performClick();
        assertFalse(d.isShowing());
    }

    /** Share opens a chooser whose stream is a cute.love.dp.provider URI that reads back the picture. */
    @Test
    public void shareSendsProviderUri() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ItemDetails a = open("2.png");
        shadowOf(a).clickMenuItem(R.id.share_picture);
        // Peek waits without consuming the chooser, which getNextStartedActivity then takes.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, whose EXTRA_STREAM holds the file's
        // content URI.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://cute.love.dp.provider", uri.getScheme() + "://" + uri.getAuthority());
        // Reading through the content resolver shows that the provider serves the picture itself.
        assertPicture("2.png", app.getContentResolver().openInputStream(uri));
    }

    /** Without permission download asks with 1252; a denial toasts, a grant saves. */
    @Test
    public void downloadAsksPermission() throws Exception {
        ItemDetails a = open("4.png");
        shadowOf(a).clickMenuItem(R.id.download);
        // Robolectric records the request instead of showing a prompt, so the test delivers the
        // answer itself.
        assertEquals(1252, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] perms = {WRITE_EXTERNAL_STORAGE};
        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED.
        a.onRequestPermissionsResult(1252, perms, new int[]{-1});
        assertEquals("Write Permissions required", ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(1252, perms, new int[]{0});
        TestServer.waitFor(() -> saved().length == 1);
    }

    /** A DP whose picture the server lacks toasts "failed!" and saves nothing. */
    @Test
    public void missingPictureFails() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ItemDetails a = open("none.png");
        shadowOf(a).clickMenuItem(R.id.download);
        // The server answers 404 for a file it does not have, and the download reports that with
        // this toast.
        TestServer.waitFor(() -> "failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, saved().length);
    }
}
