/*
 * Each run asks AdHelper to load into the banner view of the screen's binding. The screen
 * reference is kept, so the same object can run again.
 */
package y6

import cute.sweet.wallpapers.screens.DpDetailsScreen
import s6.AdHelper

/**
 * Reloads DpDetailsScreen's banner; the screen posts it a minute after each resume.
 */
class BannerRefresher(private val screen: DpDetailsScreen) : Runnable {

    override fun run() {
        AdHelper.loadBanner(screen.binding.banner)
    }
}
