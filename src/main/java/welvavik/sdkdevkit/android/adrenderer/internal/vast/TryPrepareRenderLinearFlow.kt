package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile

/**
 * Each collect call re-collects upstream through a new TryPrepareRenderLinearFlowCollector, so every
 * collector repeats the upstream work.
 */
internal class TryPrepareRenderLinearFlow(
    private val upstream: Flow<MediaFile>,
    private val vastAdLoaderImpl: VastAdLoaderImpl,
    private val aggregatedErrorUrls: List<String>,
) : Flow<Pair<MediaFile, File>> {
    override suspend fun collect(collector: FlowCollector<Pair<MediaFile, File>>) {
        upstream.collect(TryPrepareRenderLinearFlowCollector(collector, vastAdLoaderImpl, aggregatedErrorUrls))
    }
}
