/*
 * Stateless helpers the screens call with a Context. They check a permission and connectivity,
 * open a link in whichever app handles it, write a bitmap as a JPEG into the app's private files
 * folder, and build a cache path for a picture. V and w both work under the app's own storage
 * folders.
 */
package c.c.b.a.b.m;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import cute.love.dp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class f_2 {

    /** Whether the permission is granted. */
    public static boolean F(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether a network is connected. */
    public static boolean B(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the next line turns
        // that into false rather than an exception.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the link. */
    public static void Q(Context context, String link) {
        // A link that no installed app can open makes startActivity throw
        // ActivityNotFoundException, which is not caught here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Saves the bitmap as a JPEG named name in files/<app_name_short>/, the folder My DPs lists. */
    public static File V(Context context, Bitmap bitmap, String name) throws IOException {
        File dir = new File(context.getFilesDir(), context.getString(R.string.app_name_short));
        // An existing folder is fine; only a failed mkdirs on a missing folder throws, so the
        // first save creates the folder.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        // The name is used as given, so saving twice under the same name overwrites the earlier
        // file.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 100. A false result from compress becomes an IOException, and the try
            // still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("Cannot write " + file);
        }
        return file;
    }

    /** A path in the cache, which the file provider serves, for a picture named name. */
    public static String w(Context context, String name) {
        // Only builds the path and does not create the file; for the name temp it gives <cache
        // dir>/temp.jpg.
        return new File(context.getCacheDir(), name + ".jpg").getPath();
    }
}
