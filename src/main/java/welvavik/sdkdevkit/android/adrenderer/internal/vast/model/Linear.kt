package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * The linear creative. Duration is null when missing or unreadable; lists are never null.
 */
internal class Linear(
    val durationMillis: Long?,
    val skipOffset: Offset?,
    val mediaFiles: List<MediaFile>,
    val trackingList: List<Tracking>,
    val videoClicks: VideoClicks?,
    val icons: List<Icon>
)
