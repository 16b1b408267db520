/*
 * Gives each subclass a main-thread Handler and makes it implement onDataReceived, which takes a
 * Serializable.
 */
package y6

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable

/**
 * The base of the other version's screens: a main-thread handler, and the data a screen is handed.
 */
abstract class BaseActivity : AppCompatActivity() {

    val handler = Handler(Looper.getMainLooper())

    abstract fun onDataReceived(data: Serializable)
}
