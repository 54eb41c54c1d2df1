/*
 * Plays a VAST video inside Compose by wrapping a SimplifiedExoPlayer that is remembered per
 * context and lifecycle. A disposable effect forwards the player's playing state, progress and
 * non-null errors to the caller's callbacks. When the composable leaves, that effect cancels these
 * collectors, destroys the player and reports that playback has stopped. Launched effects push the
 * source, the seek position and the mute flag into the player on the main thread. The player's
 * view, when present, is embedded in a full-size FrameLayout.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper

@Composable
internal fun VastVideoPlayer(
    uri: String,
    seekToMillis: ValueWrapper<Long>,
    isMute: Boolean,
    isPlaying: (Boolean) -> Unit,
    onProgressChanged: (PlaybackProgress) -> Unit,
    onError: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Keyed on context and lifecycle, so a new owner gets a fresh player. The previous instance is
    // destroyed by the disposal below, because that effect is keyed on the player itself.
    val videoPlayer: VideoPlayer = remember(context, lifecycle) {
        SimplifiedExoPlayer(
            context = context,
            lifecycle = lifecycle
        )
    }
    val scope = rememberCoroutineScope { Dispatchers.Main }

    // Wrapping the callbacks with rememberUpdatedState lets the long-lived collectors call the
    // latest lambdas without restarting the effect when the caller passes new ones.
    val isPlayingState by rememberUpdatedState(newValue = isPlaying)
    val onProgressChangedState by rememberUpdatedState(newValue = onProgressChanged)
    val onErrorState by rememberUpdatedState(newValue = onError)

    DisposableEffect(key1 = videoPlayer) {
        val jobs = listOf(
            videoPlayer.isPlaying.onEach {
                isPlayingState(it)
                // Keeps the screen awake only while the flow reports that playback is active.
                videoPlayer.playerView?.keepScreenOn = it
            }.launchIn(scope),
            videoPlayer.playbackProgress.onEach { onProgressChangedState(it) }.launchIn(scope),
            videoPlayer.lastError.filterNotNull().onEach { onErrorState(it) }.launchIn(scope)
        )

        onDispose {
            jobs.forEach { it.cancel() }

            videoPlayer.destroy()
            // Runs after the collectors are cancelled, so callers still learn that playback
            // stopped even though the isPlaying flow is no longer observed.
            isPlayingState(false)
        }
    }

    // Re-runs whenever the player, uri or seekToMillis key changes. It sets the source first, then
    // seeks, then starts playback.
    LaunchedEffect(videoPlayer, uri, seekToMillis) {
        withContext(Dispatchers.Main) {
            videoPlayer.uriSource = uri
            videoPlayer.seekTo(positionMillis = seekToMillis.value)
            videoPlayer.play()
        }
    }

    LaunchedEffect(videoPlayer, isMute) {
        withContext(Dispatchers.Main) {
            videoPlayer.isMute = isMute
        }
    }

    videoPlayer.playerView?.let { playerView ->
        AndroidView(
            factory = {
                FrameLayout(it).apply {
                    // MATCH_PARENT makes the player view fill the frame, whose size comes from
                    // modifier.
                    addView(
                        /* child = */ playerView,
                        /* params = */ ViewGroup.LayoutParams(
                            /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
                            /* height = */ ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                    )
                }
            },
            modifier = modifier
        )
    }
}
