/*
 * Carries the four tracking lists AdVastTracker reads; null lists send nothing.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

internal class AdVastTrackerState(
    val impressions: List<String>?,
    val close: List<String>?,
    val errors: List<String>?,
    val clicks: List<String>?,
)
