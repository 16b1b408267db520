/*
 * Shows a swipeable pager over the shared companion list of DpItem entries, opening at the index
 * passed in the launching intent, with toolbar actions to download, share or set the current item
 * as wallpaper. Download and share both go through checkStoragePermission, and pendingAction
 * records which of the two was asked for so the same path can run it once access is present.
 * Downloading decodes the bitmap in a background coroutine, then SaveToGalleryJob awaits it and
 * writes a JPEG either through MediaStore or into a DCIM folder. Sharing writes a cache JPEG and
 * hands it out through a FileProvider URI. selIndex is kept current by the pager callback and read
 * by every menu action.
 */
package cute.sweet.wallpapers.screens

import android.Manifest
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import cute.love.dp.R
import cute.love.dp.databinding.DpDetailsScreenBinding
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import r6.DpPagerAdapter
import s6.AdHelper
import v6.DialogCallback
import x6.DpItem
import y6.BannerRefresher
import y6.BaseActivity
import y6.PermissionCallback
import y6.SetWallpaperJob
import z6.DialogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.Serializable
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

// Current time as a file name suffix, or null if it cannot be formatted
private val readAbleDate: String?
    get() = try {
        // Produces a 14-digit stamp from year down to second, so two saves within the same second
        // build the same file name.
        SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
    } catch (e: Exception) {
        e.printStackTrace()
        // Because the file names below are built by string concatenation, a null here appears in
        // them as the text "null".
        null
    }

class DpDetailsScreen : BaseActivity() {

    lateinit var binding: DpDetailsScreenBinding
    lateinit var adapter: DpPagerAdapter

    /**
     * Index into items of the page now shown; it starts from the intent extra and is updated on
     * every page change. It is not checked against the size of items.
     */
    var selIndex: Int = 0
    /**
     * 1 means download and 2 means share; with any other value checkStoragePermission does nothing
     * when access is already granted.
     */
    var pendingAction: Int = 0

    companion object {
        /**
         * Shared by all instances and filled outside this screen; the adapter and every menu
         * action index into it, so it must already hold the items when the screen opens.
         */
        val items = ArrayList<DpItem>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dp_details_screen, null, false)
        binding.lifecycleOwner = this
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = getString(R.string.app_name)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Falls back to the first page when the extra is absent.
        intent?.let { selIndex = it.getIntExtra("Sel Index", 0) }

        adapter = DpPagerAdapter(this, items)
        binding.viewPager.adapter = adapter
        binding.viewPager.setCurrentItem(selIndex)

        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(SlideTransformer())
        compositePageTransformer.addTransformer(FadeTransformer())
        binding.viewPager.setPageTransformer(compositePageTransformer)

        val pageListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A page with a blank url leaves the previously bound item in place, but selIndex
                // still moves to that page.
                if (items[position].url.isNotEmpty())
                    binding.dp = items[position]
                selIndex = position
            }

        }
        binding.viewPager.registerOnPageChangeCallback(pageListener)
    }

    override fun onResume() {
        super.onResume()
        AdHelper.loadBanner(binding.banner)

        // Clearing pending callbacks first stops repeated resumes from stacking several
        // refreshers; one refresh is then posted for 60000 ms, which is one minute.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(BannerRefresher(this), 60000)
    }

    fun checkStoragePermission() {
        // The two checks are joined with &&, so the request is made only when neither permission
        // is granted; holding either one is enough to go ahead. Q and later ask for
        // ACCESS_MEDIA_LOCATION, older versions ask for WRITE_EXTERNAL_STORAGE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_MEDIA_LOCATION)  != PackageManager.PERMISSION_GRANTED){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                permissionLauncher.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
            else
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            // For example, after the share item is tapped pendingAction is 2, so the item at
            // selIndex is shared.
            if (pendingAction == 1)
                downloadDp(items[selIndex])
            else if (pendingAction == 2)
                shareDp(items[selIndex])
        }
    }

    override fun onDataReceived(data: Serializable) {
    }


    // Set the optionsMenu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.vp_tb_menu, menu)
        return true
    }


    // Process the optionsMenu item clicked
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.vtm_download ->{
                // Set before the check so the permission path knows which action to run.
                pendingAction = 1
                checkStoragePermission()
            }
            R.id.vtm_wallpaper ->{
                val url = items[selIndex].url
                // With a blank url the wallpaper item does nothing, and no dialog is shown.
                if (url.isNotEmpty()) {
                    val title = "Set Wallpaper?"
                    val text = "Would you like to set Wallpaper?"
                    DialogUtils.showChoice(this, title, text, "Yes", "No", object : DialogCallback{
                        override fun onNegative(dialog: Dialog) {
                            dialog.dismiss()
                        }

                        override fun onPositive(dialog: Dialog) {
                            dialog.dismiss()
                            DialogUtils.showLoading(this@DpDetailsScreen)
                            // Runs on GlobalScope's default background dispatcher, so the job is
                            // not tied to this activity's lifecycle.
                            GlobalScope.launch {
                                SetWallpaperJob(url, this@DpDetailsScreen).execute()
                            }
                        }
                    })
                }
            }
            R.id.vtm_share ->{
                pendingAction = 2
                checkStoragePermission()
            }
        }
        // Other items, including the home/up button, fall through to the base handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registered as a property initializer because registerForActivityResult has to be called
     * before the activity reaches the started state.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionCallback(this))

    fun downloadDp(dp: DpItem){
        if (dp.url.isEmpty())
            return
        val url = dp.url
        DialogUtils.showLoading(this)
        // The loading dialog is shown before the fetch starts and is dismissed by SaveToGalleryJob
        // on both success and failure.
        val img = URL(url)

        // Start the first async operation
        val deferred = GlobalScope.async {
            try {
                img.openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
        }
        // Started on the main dispatcher, so the Toast and dialogs inside the job run on the UI
        // thread while the await suspends.
        GlobalScope.launch(Dispatchers.Main){
            SaveToGalleryJob(deferred, this@DpDetailsScreen).execute()
        }
    }


    fun shareDp(item: DpItem){
        if (item.url.isEmpty())
            return
        // EXTRA_STREAM is added later by ShareBitmapJob, once the image file exists.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type= "image/*"
        shareIntent.putExtra(Intent.EXTRA_TEXT,
            "${getString(R.string.app_name)} at: https://play.google.com/store/apps/details?id=$packageName")
        GlobalScope.launch {
            ShareBitmapJob(item, this@DpDetailsScreen, shareIntent).execute()
        }
    }


    /**
     * Turns the awaited bitmap into a saved JPEG, then reports the outcome through either a Toast
     * or a success dialog.
     */
    internal class SaveToGalleryJob(private val deferred: Deferred<Bitmap?>, private val screen: DpDetailsScreen){
        suspend fun execute(){
            val bitmap = deferred.await()
            var saved = false
            if (bitmap != null){
                val folderPath: String?
                val folderName: String?
                val fileName: String?
                val outputStream: OutputStream?
                val image: File?

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    val resolver = screen.contentResolver

                    val content = ContentValues()
                    // Gives a relative path such as DCIM/ followed by the short app name, which
                    // MediaStore creates as needed.
                    folderPath = Environment.DIRECTORY_DCIM + File.separator + screen.getString(R.string.app_name_short)
                    fileName = screen.getString(R.string.app_name_short) + '_' + readAbleDate
                    content.apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.jpg")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.RELATIVE_PATH, folderPath)
                    }
                    // insert can return null, which leaves outputStream null and nothing saved.
                    val fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content)
                    outputStream = if (fileUri != null)
                        resolver.openOutputStream(fileUri)
                    else
                        null
                    // No path is set on this branch because the MediaStore insert already makes
                    // the image visible, so the media scan below is skipped.
                    image = null
                }else{
                    // Used only as the file-name prefix; the folder itself is named after the
                    // short app name.
                    folderName = "Cute Wallpaper"
                    folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator +
                            screen.getString(R.string.app_name_short)
                    val dir = File(folderPath)
                    if (!dir.exists())
                        // mkdir creates one level only, so the public DCIM directory must already
                        // exist.
                        dir.mkdir()
                    fileName = folderName + '_' + readAbleDate
                    image = File(dir.absolutePath, "$fileName.jpg")
                    outputStream =  FileOutputStream(image)
                }
                // Short-circuits when no stream was opened; compress returns false if encoding
                // fails, and quality 100 is the highest JPEG setting.
                saved = outputStream != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                // Flush and close run even when compress reported failure.
                outputStream?.flush()
                outputStream?.close()

                image?.let {
                    // Registers the pre-Q file with the media database so galleries can list it.
                    MediaScannerConnection.scanFile(screen, arrayOf(image.absolutePath), null, null)
                }
            }
            DialogUtils.loadingDialog?.dismiss()
            if (!saved) {
                Toast.makeText(screen, "failed", Toast.LENGTH_SHORT).show()
                return
            }
            DialogUtils.showSuccess(screen,
                "Download Success", "The Cute Dp is successfully downloaded into your device Gallery/Albums.",
                DownloadSuccessListener(screen)
            )
        }

        /**
         * The positive button shows an interstitial after closing the dialog; the negative button
         * only closes it.
         */
        class DownloadSuccessListener(private val screen: DpDetailsScreen) : DialogCallback{
            override fun onNegative(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onPositive(dialog: Dialog) {
                dialog.dismiss()
                // Show Interstitial Ads
                AdHelper.showInterstitial(screen, true)
            }
        }
    }



    /**
     * Downloads the item to a cache file, wraps it in a content URI and opens the system share
     * chooser. Failures before the URI step end with a Toast.
     */
    internal class ShareBitmapJob(private val item: DpItem, private val screen: DpDetailsScreen, private val intent: Intent){
        suspend fun execute(){
            // Generate Uri from the bitmap
            var imgPath = ""

            try {
                // The fixed name means each share overwrites the previous temporary image.
                val cachePath = File(screen.cacheDir, "Temp")
                if (!cachePath.exists())
                    cachePath.mkdir()
                val newFile = File(cachePath, "temp_img.jpg")
                val stream = FileOutputStream(newFile)
                stream.use {
                    // If decoding returns null, the compress call throws, and the catch below
                    // turns that into the "failed" Toast; use closes the file stream either way.
                    URL(item.url).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                }
                imgPath = newFile.absolutePath
            } catch (ex: Exception) {
                // The job runs off the main thread, so the Toast is switched onto Main.
                withContext(Dispatchers.Main){
                    Toast.makeText(screen, "failed", Toast.LENGTH_SHORT).show()
                }
                return
            }

            // Launch the share activity with intent
            val contentUri = FileProvider.getUriForFile(screen, "cute.love.dp.fileProvider", File(imgPath))
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            withContext(Dispatchers.Main){
                LaunchShareChooserJob(screen, intent).execute()
            }
        }

        class LaunchShareChooserJob(private val screen: DpDetailsScreen, private val intent: Intent){
            fun execute(){
                screen.startActivity(Intent.createChooser(intent, "Share image"))
            }
        }
    }



    /**
     * Pushes pages down by their distance from the center: position 0 stays in place, 0.5 moves
     * 250 px and 1 moves 500 px. Scale is reset to 1 on every call.
     */
    internal class SlideTransformer : ViewPager2.PageTransformer {

        private var reduceY = 500

        override fun transformPage(page: View, position: Float) {
            page.translationY = abs(position) * reduceY.toFloat()
            page.scaleX = 1f
            page.scaleY = 1f
        }
    }



    /**
     * Fades pages by their distance from the center, never below alpha 0.2.
     */
    internal class FadeTransformer : ViewPager2.PageTransformer {

        private var min = 0.2f

        override fun transformPage(page: View, position: Float) {
            page.apply {
                when {
                    position < -1 -> { // [-Infinity,-1)
                        // This page is way off-screen to the left.
                        alpha = min
                    }
                    position <= 1 -> { // [-1,1]
                        // For example, position 0.3 gives 0.7, while 0.9 would give 0.1 and is
                        // raised to 0.2.
                        alpha = (1 - Math.abs(position)).coerceIn(min, 1f)
                    }
                    else -> { // (1,+Infinity]
                        // This page is way off-screen to the right.
                        alpha = min
                    }
                }
            }
        }
    }

}
