package welvavik.sdkdevkit.android.adrenderer.internal.vast

/**
 * The success value of getMediaFile is typed Any? and may be null.
 */
internal interface VastMediaRepository {
    suspend fun getMediaFile(url: String): Result<Any?>

    fun tryCleanup()
}
