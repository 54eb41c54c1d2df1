package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.core.ApplicationContext
import welvavik.sdkdevkit.android.core.HttpClient

/**
 * getMediaFile gives Result.File with the cached file, or Result.Error.
 */
internal interface VastMediaRepository {
    suspend fun getMediaFile(url: String): Result

    fun tryCleanup()
}

internal fun VastMediaRepository(): VastMediaRepository =
    VastMediaRepositoryImpl(ApplicationContext(), HttpClient())
