/*
 * Cold flow mapping VAST ads to render ads: each collect call collects the upstream once, wrapping
 * the caller's collector in a TryLoadRenderAdFlowCollector that loads each ad and forwards the
 * non-null results.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import welvavik.sdkdevkit.android.adrenderer.internal.ScreenData
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad

/*
 * Flow of render ads obtained from a flow of VAST ads.
 */
internal class VastAdLoaderImplTryLoadRenderAdFlow(
    private val upstream: Flow<Ad>,
    private val impl: VastAdLoaderImpl,
    private val updatedWrapperChainParams: VastAdLoaderImpl.WrapperChainParams?,
    private val targetLinearFileSizeInMegabytes: Double,
    private val screenData: ScreenData,
) : Flow<welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad> {

    override suspend fun collect(collector: FlowCollector<welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad>) {
        // A new collector is made per collection, and each ad is loaded and emitted before the
        // next upstream ad arrives, so upstream order is kept.
        return upstream.collect(
            TryLoadRenderAdFlowCollector(
                collector,
                impl,
                updatedWrapperChainParams,
                targetLinearFileSizeInMegabytes,
                screenData,
            )
        )
    }
}
