package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Vast
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad

/*
 * Loads the render ad for the given VAST document, starting without any wrapper chain data.
 */
internal class VastAdLoaderImplInvokeLambda(
    private val impl: VastAdLoaderImpl,
    private val vast: Vast,
) {
    suspend operator fun invoke(): Ad? {
        val targetLinearFileSizeInMegabytes = impl.calculateTargetLinearFileSizeInMegabytes()
        val screenData = impl.screenService()

        // A null wrapper chain marks this VAST document as the root, so no wrapper data is carried
        // into loading.
        return impl.tryLoadRenderAd(
            vast,
            null,
            targetLinearFileSizeInMegabytes,
            screenData,
        )
    }
}
