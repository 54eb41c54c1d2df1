/*
 * Turns each VAST ad it receives into a render ad through VastAdLoaderImpl and forwards only
 * non-null results downstream, so ads that fail to load are dropped without stopping the flow. The
 * wrapper-chain params, target file size and ScreenData are set once and shared by every ad.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import kotlinx.coroutines.flow.FlowCollector

import welvavik.sdkdevkit.android.adrenderer.internal.ScreenData
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.AdChild

/*
 * Maps each VAST ad to a render ad (following wrappers or loading inline ads) and emits only non-null results.
 */
internal class TryLoadRenderAdFlowCollector(
    private val downstream: FlowCollector<welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad>,
    private val impl: VastAdLoaderImpl,
    private val updatedWrapperChainParams: VastAdLoaderImpl.WrapperChainParams?,
    private val targetLinearFileSizeInMegabytes: Double,
    private val screenData: ScreenData,
) : FlowCollector<Ad> {

    override suspend fun emit(value: Ad) {
        // Wrappers get the full chain params so loading can follow the chain further; inline ads
        // get only its aggregated data, or null with no chain.
        when (val child = value.child) {
            is AdChild.Wrapper -> impl.tryLoadRenderAd(
                child.wrapper,
                updatedWrapperChainParams,
                targetLinearFileSizeInMegabytes,
                screenData,
            )
            is AdChild.InLine -> impl.tryLoadRenderAd(
                child.inline,
                updatedWrapperChainParams?.aggregatedWrapperChainData,
                targetLinearFileSizeInMegabytes,
                screenData,
            )
        }?.let { downstream.emit(it) }
    }
}
