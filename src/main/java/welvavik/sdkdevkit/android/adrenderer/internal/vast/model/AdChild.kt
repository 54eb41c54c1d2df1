package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * An ad is either a Wrapper, which points to another VAST document, or an InLine ad.
 */
internal sealed class AdChild {
    class Wrapper(val wrapper: welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Wrapper): AdChild()
    class InLine(val inline: welvavik.sdkdevkit.android.adrenderer.internal.vast.model.InLine): AdChild()
}
