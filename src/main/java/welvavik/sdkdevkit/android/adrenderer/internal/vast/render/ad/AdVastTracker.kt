/*
 * Sends an ad's VAST tracking events through VastTracker, reading the four lists from an
 * AdVastTrackerState when built.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError

internal class AdVastTracker(
    adVastTrackerState: AdVastTrackerState,
    private val vastTracker: VastTracker = VastTracker(),
) {
    private var impressions: List<String>? = adVastTrackerState.impressions
    /**
     * Close and click lists, like impressions, are set to null after the first send, so repeat
     * calls send nothing.
     */
    private var close: List<String>? = adVastTrackerState.close
    /**
     * Errors is never cleared, so each trackError call sends them again, with the given error or
     * null.
     */
    private val errors: List<String>? = adVastTrackerState.errors
    private var clicks: List<String>? = adVastTrackerState.clicks

    // Returns true only if impressions were tracked by this call; they are tracked once.
    fun trackImpression(): Boolean {
        return impressions?.also {
            vastTracker.track(it)
            impressions = null
        }?.let { true } ?: false
    }

    fun trackClose() {
        close?.also {
            vastTracker.track(it)
            close = null
        }
    }

    fun trackError(error: VastError? = null) {
        errors?.also {
            vastTracker.track(it, error)
        }
    }

    fun trackClick(contentPlayHead: Int? = null, assetUri: String? = null) {
        clicks?.also {
            // Clicks pass a null error along with the play head and asset URI.
            vastTracker.track(it, null, contentPlayHead, assetUri)
            clicks = null
        }
    }
}
