/*
 * Receives the boolean answer of a single permission request and passes it back to
 * DpDetailsScreen.
 */
package y6

import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import cute.sweet.wallpapers.screens.DpDetailsScreen

/**
 * The storage permission's answer: a grant runs the screen's pending action, a denial says why
 * nothing happens.
 */
class PermissionCallback(private val screen: DpDetailsScreen) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(granted: Boolean) {
        if (granted)
            // Calls the screen's permission check again now that the answer is a grant.
            screen.checkStoragePermission()
        else
            Toast.makeText(screen, "Storage permission required", Toast.LENGTH_SHORT).show()
    }
}
