package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * Where playback stands: a position within the total duration, or finished.
 */
sealed class PlaybackProgress {
    class Position(val currentPositionMillis: Long, val totalDurationMillis: Long) : PlaybackProgress()
    object Finished : PlaybackProgress()

    /**
     * Share of the video played, 0..1; a zero duration gives 0.
     */
    val fraction: Float
        get() = when (this) {
            is Finished -> 1f
            is Position -> if (totalDurationMillis == 0L) 0f else (currentPositionMillis.toFloat() / totalDurationMillis).coerceIn(0f, 1f)
        }
}
