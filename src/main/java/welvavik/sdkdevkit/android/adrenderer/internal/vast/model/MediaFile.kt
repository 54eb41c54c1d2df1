/*
 * Holds one media entry of a VAST ad, with every nullable property left null when the source gives
 * no value.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class MediaFile(
    val mediaFileUrl: String,
    val id: String?,
    val isProgressiveDelivery: Boolean,
    val type: String,
    val widthPx: Int?,
    val heightPx: Int?,
    val codec: String?,
    val bitrate: Int?,
    val minBitrate: Int?,
    val maxBitrate: Int?,
    val isScalable: Boolean?,
    val apiFramework: String?
)
