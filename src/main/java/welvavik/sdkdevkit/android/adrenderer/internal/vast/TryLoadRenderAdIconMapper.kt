/*
 * Wraps VastAdLoaderImpl.tryPrepareRenderIcon as a function value over a list of VAST icons.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

/*
 * Picks a render icon from the VAST icons.
 */
internal class TryLoadRenderAdIconMapper(private val impl: VastAdLoaderImpl) :
    (List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon>) -> welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Icon? {

    override fun invoke(icons: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon>): welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Icon? {
        // Adds no filtering of its own; null passes straight through.
        return impl.tryPrepareRenderIcon(icons)
    }
}
