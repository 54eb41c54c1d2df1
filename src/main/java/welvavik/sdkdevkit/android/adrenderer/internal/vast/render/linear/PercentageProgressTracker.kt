/*
 * Pairs a tracking URL with the percent of duration at which it fires.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

internal class PercentageProgressTracker(
    val url: String,
    val percents: Int,
)
