/*
 * Declares the player a linear ad drives: callers set the source and mute state and call play,
 * pause or seekTo, then observe playing state, progress and errors through state flows.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.view.View
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

internal interface VideoPlayer : Destroyable {
    /**
     * Nullable, so a player may have no view to show.
     */
    val playerView: View?

    var isMute: Boolean
    var uriSource: String?

    fun play()
    fun seekTo(positionMillis: Long)
    fun pause()

    val isPlaying: StateFlow<Boolean>
    val playbackProgress: StateFlow<PlaybackProgress>

    val lastError: StateFlow<String?>
}
