/*
 * Wraps an ExoPlayer as a VideoPlayer and republishes its state as StateFlows. isPlaying and
 * lastError come from Player.Listener callbacks; playbackProgress comes from a coroutine that
 * samples position and duration while playing, and becomes Finished when playback ends. Setting
 * uriSource loads and prepares media, while play, pause and seekTo pass straight through. The host
 * lifecycle pauses and resumes the player the same way. destroy undoes the registrations made in
 * init and releases the player, so the instance cannot be reused.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

/**
 * Four samples a second, so offset-based tracking can lag the real position by up to about 250 ms.
 */
private const val PROGRESS_INTERVAL_MILLIS = 250L

/**
 * A [VideoPlayer] on media3's ExoPlayer, shown in a PlayerView without controls. It must be made
 * and used on the main thread; it pauses on ON_PAUSE of [lifecycle] and plays again on ON_RESUME.
 */
internal class SimplifiedExoPlayer(
    context: Context,
    private val lifecycle: Lifecycle,
) : VideoPlayer {

    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build()

    override val playerView: PlayerView = PlayerView(context).apply {
        useController = false
        player = exoPlayer
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    private var progressJob: Job? = null

    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying

    /**
     * Starts at a zero position and duration, whose fraction is 0.
     */
    private val _playbackProgress = MutableStateFlow<PlaybackProgress>(PlaybackProgress.Position(0, 0))
    override val playbackProgress: StateFlow<PlaybackProgress> = _playbackProgress

    private val _lastError = MutableStateFlow<String?>(null)
    override val lastError: StateFlow<String?> = _lastError

    override var isMute: Boolean = false
        set(value) {
            field = value
            // Unmuting always sets full volume 1, not whatever volume was set before muting.
            exoPlayer.volume = if (value) 0f else 1f
        }

    override var uriSource: String? = null
        set(value) {
            // Setting the same source again keeps the prepared media, so only a seek follows.
            if (value != null && value != field) {
                exoPlayer.setMediaItem(MediaItem.fromUri(value))
                // prepare starts buffering; playback itself waits for play().
                exoPlayer.prepare()
            }
            field = value
        }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> exoPlayer.pause()
            // Resumes playback on every host resume, even if pause() had been called before the
            // host paused.
            Lifecycle.Event.ON_RESUME -> exoPlayer.play()
            else -> Unit
        }
    }

    private val playerListener = object : Player.Listener {
        // ExoPlayer reports STATE_ENDED before isPlaying turns false, so Finished is set first.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                _playbackProgress.value = PlaybackProgress.Finished
            }
        }

        // The position is polled only while playing.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Cancelling before relaunching keeps at most one polling loop running.
            progressJob?.cancel()
            if (isPlaying) {
                progressJob = scope.launch {
                    while (true) {
                        // ExoPlayer reports an unknown duration as C.TIME_UNSET, a negative
                        // number, so fraction clamps to 0 until the duration is known.
                        _playbackProgress.value = PlaybackProgress.Position(exoPlayer.currentPosition, exoPlayer.duration)
                        delay(PROGRESS_INTERVAL_MILLIS)
                    }
                }
            }
            _isPlaying.value = isPlaying
        }

        override fun onPlayerError(error: PlaybackException) {
            // errorCodeName is the fallback because a PlaybackException message may be null.
            _lastError.value = error.message ?: error.errorCodeName
        }
    }

    init {
        exoPlayer.addListener(playerListener)
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun play() {
        exoPlayer.play()
    }

    override fun seekTo(positionMillis: Long) {
        exoPlayer.seekTo(positionMillis)
    }

    override fun pause() {
        exoPlayer.pause()
    }

    override fun destroy() {
        // The observer goes first so a late ON_RESUME cannot call play on a released player, and
        // the scope is cancelled so polling stops before release.
        lifecycle.removeObserver(lifecycleObserver)
        scope.cancel()
        exoPlayer.removeListener(playerListener)
        exoPlayer.release()
        // Detaches the released player from the view that may still be on screen.
        playerView.player = null
    }
}
