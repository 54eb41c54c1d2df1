package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * Tracking URLs of the linear, those of its wrappers included.
 */
internal class LinearTracking(
    val click: List<String>,
    val creativeView: List<String>,
    val start: List<String>,
    val firstQuartile: List<String>,
    val midpoint: List<String>,
    val thirdQuartile: List<String>,
    val complete: List<String>,
    val mute: List<String>,
    val unMute: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val rewind: List<String>,
    val skip: List<String>,
    val closeLinear: List<String>,
    val progress: List<LinearProgressTracking>
)
