package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/**
 * The chosen companion with its best resource. A width or height of 0 means unknown.
 */
internal class Companion(
    val resource: VastResource,
    val widthPx: Int,
    val heightPx: Int,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val creativeViewTracking: List<String>
)
