package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * A missing width or height is 0, which the comparators treat as unknown.
 */
internal class Companion(
    val widthPx: Int,
    val heightPx: Int,
    val resources: List<VastResource>,
    val clickThroughUrl: String?,
    val clickTrackingList: List<String>,
    val trackingList: List<Tracking>
)
