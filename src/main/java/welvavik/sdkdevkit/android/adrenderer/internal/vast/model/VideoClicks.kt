/*
 * Groups an optional click-through with lists of click-tracking and custom click entries.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class VideoClicks(
    val clickThrough: VideoClick?,
    val clickTrackingList: List<VideoClick>,
    val customClickList: List<VideoClick>
)
