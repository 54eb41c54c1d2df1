package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker

// Each list of tracking URLs is fired at most once; it is cleared after tracking.
internal class CompanionVastTracker(
    private var clickTracking: List<String>?,
    private var creativeViewTracking: List<String>?,
    private val vastTracker: VastTracker = VastTracker()
) {
    fun trackClick() {
        this.clickTracking?.let { clickTracking ->
            vastTracker.track(clickTracking)
            // Cleared only after track returns, so later clicks do nothing; a list that starts
            // null is never tracked.
            this.clickTracking = null
        }
    }

    fun trackCreativeView() {
        this.creativeViewTracking?.let { creativeViewTracking ->
            vastTracker.track(creativeViewTracking)
            // Same rule as clicks: repeat views fire nothing.
            this.creativeViewTracking = null
        }
    }
}
