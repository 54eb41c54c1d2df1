package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * The URL an iframe loads.
 */
internal class IFrameResource(
    val resource: String
)
