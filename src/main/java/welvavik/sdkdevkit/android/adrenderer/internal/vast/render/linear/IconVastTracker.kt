/*
 * Sends an icon's click and view tracking URLs through VastTracker, each list at most once per
 * instance.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker

internal class IconVastTracker(
    private var click: List<String>?,
    private var view: List<String>?,
    private val vastTracker: VastTracker = VastTracker()
) {

    fun trackClick(
        contentPlayHead: Int? = null,
        assetUri: String? = null
    ) {
        // Setting click to null after the first send makes later clicks do nothing; a list passed
        // as null is never tracked.
        click?.let { urls -> vastTracker.track(urls, null, contentPlayHead, assetUri); click = null }
    }

    fun trackView(
        contentPlayHead: Int? = null,
        assetUri: String? = null
    ) {
        // Cleared after sending, so a repeated display does not track the view again.
        view?.let { urls -> vastTracker.track(urls, null, contentPlayHead, assetUri); view = null }
    }
}
