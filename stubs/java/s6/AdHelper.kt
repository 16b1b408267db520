/*
 * Stand-in for the ad service, which is not rebuilt here: it lets DpDetailsScreen make its ad calls
 * and shows no ad.
 */
package s6

import android.app.Activity
import android.view.ViewGroup

object AdHelper {

    fun loadBanner(container: ViewGroup) {
    }

    fun showInterstitial(activity: Activity, force: Boolean) {
    }
}
