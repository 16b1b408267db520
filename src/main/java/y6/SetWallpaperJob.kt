/*
 * A suspend job that downloads the picture and sets the wallpaper on the caller's thread. It then
 * switches to the main thread for the dialog and the toast.
 */
package y6

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.widget.Toast
import cute.sweet.wallpapers.screens.DpDetailsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import z6.DialogUtils
import java.io.IOException
import java.net.URL

/**
 * Downloads the picture at url and sets it as the wallpaper, then closes the loading dialog and
 * says how it went, on the main thread.
 */
class SetWallpaperJob(private val url: String, private val screen: DpDetailsScreen) {

    suspend fun execute() {
        val done = try {
            // A blocking network read, so execute must not run on the main thread; use closes the
            // stream either way.
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            WallpaperManager.getInstance(screen).setBitmap(bitmap)
            true
        } catch (e: IOException) {
            // Only IOException lands here, MalformedURLException included, so a bad or unreachable
            // url reports failed.
            false
        }
        // Dialogs and toasts must be touched on the main thread.
        withContext(Dispatchers.Main) {
            DialogUtils.loadingDialog?.dismiss()
            Toast.makeText(screen, if (done) "Wallpaper set" else "failed", Toast.LENGTH_SHORT).show()
        }
    }
}
