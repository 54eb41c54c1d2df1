package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.io.File

import kotlinx.coroutines.flow.FlowCollector

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError

/*
 * Resolves each media file to its local file; reports a VAST error and skips it when the file is not available.
 */
internal class TryPrepareRenderLinearFlowCollector(
    private val downstream: FlowCollector<Pair<MediaFile, File>>,
    private val impl: VastAdLoaderImpl,
    private val aggregatedErrorUrls: List<String>,
) : FlowCollector<MediaFile> {

    override suspend fun emit(value: MediaFile) {
        val file = when (val result = impl.vastMediaRepository.getMediaFile(value.mediaFileUrl)) {
            is Result.File -> result.file
            else -> {
                // Any result other than a file counts as missing. The error is reported with the
                // aggregated error URLs, and this media file is skipped without failing the flow.
                impl.sendVastError(aggregatedErrorUrls, VastError.LinearFileNotFound)
                return
            }
        }

        downstream.emit(value to file)
    }
}
