/*
 * Turns the screen-aware companion selection in VastAdLoaderImpl into a plain function of the
 * companion list, so it can be passed wherever a one-argument mapper is expected.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.ScreenData
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Companion

/*
 * Picks a render companion from the VAST companions for the current screen.
 */
internal class TryLoadRenderAdCompanionMapper(
    private val impl: VastAdLoaderImpl,
    private val screenData: ScreenData,
) : ((List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion>) -> Companion?) {

    override fun invoke(companions: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion>): Companion? {
        // The ScreenData fixed at construction is used on every call, and a null result from
        // tryPrepareRenderCompanion is returned unchanged.
        return impl.tryPrepareRenderCompanion(companions, screenData)
    }
}
