package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * One ad of a VAST document; sequence orders the ads of a pod and is null when absent.
 */
internal class Ad(
    val sequence: Int?,
    val child: AdChild
)
