/*
 * Pairs a tracking URL with an absolute playback position in milliseconds.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

internal class AbsoluteProgressTracker(
    val url: String,
    val millis: Long
)
