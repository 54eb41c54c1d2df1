package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/**
 * The chosen icon of the linear. A width or height of 0 means unknown.
 */
internal class Icon(
    val resource: VastResource,
    val widthPx: Int,
    val heightPx: Int,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val viewTracking: List<String>
)
