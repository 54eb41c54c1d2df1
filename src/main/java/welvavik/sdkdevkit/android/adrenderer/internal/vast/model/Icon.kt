package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * Holds the best of the icon's resources only. A missing width or height is 0.
 */
internal class Icon(
    val resource: VastResource,
    val widthPx: Int,
    val heightPx: Int,
    val clickThroughUrl: String?,
    val clickTrackingList: List<String>,
    val viewTrackingList: List<String>
)
