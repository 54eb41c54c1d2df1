package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import android.app.Activity
import android.net.Uri
import android.util.Log
import java.io.File
import kotlin.ranges.IntRange
import kotlin.ranges.LongRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.prepareVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.releaseVastResource

internal class LinearControllerImpl(
    state: LinearState,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    activity: Activity,
    private val externalLinkHandler: ExternalLinkHandler,
) : LinearController {

    private val scope = CoroutineScope(Dispatchers.Main)

    private val linear = state.linear
    private val assetUri = linear.networkMediaResource

    private val tracker = LinearVastTracker.from(linear.tracking)
    private val iconTracker = linear.icon?.let { IconVastTracker(it.clickTracking, it.viewTracking) }

    private val _event = MutableSharedFlow<LinearControllerEvent>()
    override val event: Flow<LinearControllerEvent> = _event

    override val videoUri: String = Uri.fromFile(File(linear.localMediaResource)).toString()

    private val _startFromMillis = MutableStateFlow(ValueWrapper(state.positionMillis.toLong()))
    override val startFromMillis: StateFlow<ValueWrapper<Long>> = _startFromMillis

    private val _mute = MutableStateFlow(state.mute)
    override val mute: StateFlow<Boolean> = _mute

    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying

    override var positionMillis: Int = state.positionMillis
        private set

    // The player's duration once known, else the linear's.
    private var durationMillis: Long = linear.durationMillis ?: 0

    // Set when playback finished or was skipped, so the player stopping then is no pause; replay
    // clears it. A resume is tracked only after a tracked pause.
    private var isOver = false
    private var isPaused = false

    /**
     * With overrideSkipEnabled null the linear's skip offset applies; true replaces it with
     * overrideSkipEnabledDelaySeconds and false makes the linear unskippable. As VastOptions says,
     * the override is respected only when the linear has a skip offset.
     */
    private val skipOffset: Offset? = when (overrideSkipEnabled) {
        null -> linear.skipOffset
        true -> linear.skipOffset?.let { Offset.Time(overrideSkipEnabledDelaySeconds * 1000L) }
        false -> null
    }

    private val _canSkipAfterSeconds = MutableStateFlow(canSkipAfterSeconds())
    override val canSkipAfterSeconds: StateFlow<Int?> = _canSkipAfterSeconds

    override val icon: StateFlow<PreparedVastResource?> = MutableStateFlow(
        linear.icon?.let { prepareVastResource(activity, it.resource, it.widthPx, it.heightPx, ::iconClickThrough) }
    )

    /**
     * Null when the linear cannot be skipped, 0 once it can.
     */
    private fun canSkipAfterSeconds(): Int? = when (skipOffset) {
        null -> null
        is Offset.Time -> remainingSeconds(positionMillis.toLong()..skipOffset.millis)
        is Offset.Percents -> remainingSeconds(
            (positionMillis * 100L / durationMillis.coerceAtLeast(1)).toInt()..skipOffset.percents,
            durationMillis.toInt(),
        )
    }

    override fun onMuteChange(mute: Boolean) {
        _mute.value = mute
        if (mute) tracker.trackMute(positionMillis, assetUri) else tracker.trackUnMute(positionMillis, assetUri)
    }

    override fun onIconClick() {
        linear.icon?.clickThroughUrl?.let(::iconClickThrough)
    }

    private fun iconClickThrough(url: String) {
        iconTracker?.trackClick(positionMillis, assetUri)
        externalLinkHandler(url)
    }

    override fun onIconDisplayed() {
        iconTracker?.trackView(positionMillis, assetUri)
    }

    override fun onSkip() {
        if (isOver) return
        isOver = true
        tracker.trackSkip(positionMillis, assetUri)
        onEvent(LinearControllerEvent.Skip)
    }

    override fun onSkipAndClickThrough() {
        onSkip()
        onClickThrough()
    }

    override fun onIsPlaying(isPlaying: Boolean) {
        if (isPlaying == _isPlaying.value) return
        _isPlaying.value = isPlaying
        when {
            isOver -> Unit
            !isPlaying -> {
                isPaused = true
                tracker.trackPause(positionMillis, assetUri)
            }
            isPaused -> {
                isPaused = false
                tracker.trackResume(positionMillis, assetUri)
            }
        }
    }

    override fun onProgress(progress: PlaybackProgress?) {
        // After the end or a skip the player may still report while its view fades out.
        if (isOver) return
        when (progress) {
            is PlaybackProgress.Position -> {
                positionMillis = progress.currentPositionMillis.toInt()
                // The player's first report, before it knows the media, has a zero duration.
                durationMillis = progress.totalDurationMillis.takeIf { it > 0 } ?: durationMillis
                tracker.trackProgress(assetUri, positionMillis, durationMillis.toInt())
                _canSkipAfterSeconds.value = canSkipAfterSeconds()
            }
            // The end fires every quartile and progress offset not reached by the last poll.
            PlaybackProgress.Finished -> {
                isOver = true
                positionMillis = durationMillis.toInt()
                tracker.trackProgress(assetUri, positionMillis, durationMillis.toInt())
                onEvent(LinearControllerEvent.Complete)
            }
            null -> Unit
        }
    }

    override fun onError(message: String?) {
        Log.e("LinearController", "Playback error: $message")
        onEvent(LinearControllerEvent.Error)
    }

    override fun onDisplayStarted() {
        onEvent(LinearControllerEvent.DisplayStarted)
    }

    /**
     * Does nothing when the linear has no click-through URL.
     */
    override fun onClickThrough() {
        val clickThroughUrl = linear.clickThroughUrl ?: return
        tracker.trackClick(positionMillis, assetUri)
        externalLinkHandler(clickThroughUrl)
        onEvent(LinearControllerEvent.ClickThrough)
    }

    /**
     * A new ValueWrapper restarts the player from the start even when the position was 0 already.
     */
    override fun replay() {
        tracker.trackRewind(positionMillis, assetUri)
        isOver = false
        isPaused = false
        positionMillis = 0
        _canSkipAfterSeconds.value = canSkipAfterSeconds()
        _startFromMillis.value = ValueWrapper(0L)
    }

    // Events with no collector are dropped, as in AdControllerImpl.
    private fun onEvent(event: LinearControllerEvent): Job = scope.launch {
        _event.emit(event)
    }

    override fun destroy() {
        scope.cancel()
        releaseVastResource(icon.value)
    }
}

/**
 * Reversed ranges give 0, and partial seconds are dropped.
 */
private fun remainingSeconds(rangeMillis: LongRange): Int =
    ((rangeMillis.last - rangeMillis.first) / 1000)
        .coerceAtLeast(0L)
        .toInt()

private fun remainingSeconds(rangePercents: IntRange, durationMillis: Int): Int {
    val remainingPercents = (rangePercents.last - rangePercents.first).coerceAtLeast(0)
    // For example, 25..75 over 10000 ms is 50%, which is 5000.0 ms, so 5 s.
    val remainingMillis = remainingPercents * durationMillis / 100.0
    return (remainingMillis / 1000).toInt()
}
