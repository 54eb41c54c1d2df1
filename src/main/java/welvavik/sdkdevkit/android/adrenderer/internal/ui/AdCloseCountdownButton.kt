/*
 * Renders an ad close button that shows a ticking seconds countdown and then switches to a
 * configurable part, a close icon by default. AdCloseCountdownButton keeps a saveable countdown
 * state, LifecycleAwareCountdown decrements it once per second only while the lifecycle is
 * resumed, and a snapshotFlow reports completion to the caller. The displayed part is chosen on
 * every recomposition from whether the state reports the countdown finished.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.R
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme

@Composable
internal fun AdCloseCountdownButton(
    initialSecondsLeft: Int,
    onCountdownFinished: () -> Unit,
    onClose: () -> Unit,
    canCloseAfterCountdown: Boolean,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE,
    showCountdown: Boolean = true,
    afterCountdownButtonPart: CountdownButtonPart = adCloseAfterCountdownIcon(),
) {
    val lifecycleAwareCountdownState =
        rememberLifecycleAwareCountdownState(initialSecondsLeft = initialSecondsLeft)

    LifecycleAwareCountdown(state = lifecycleAwareCountdownState)

    // Lets the long-running effect below call the caller's latest callback without restarting
    // collection when a new lambda is passed.
    val onCountdownFinishedListener by rememberUpdatedState(newValue = onCountdownFinished)

    // Keyed on the state object, so collection restarts only when a new state is created, such as
    // when initialSecondsLeft changes. snapshotFlow emits the current value first, so a state
    // restored as already finished fires the callback again.
    LaunchedEffect(lifecycleAwareCountdownState) {
        snapshotFlow { lifecycleAwareCountdownState.isCountdownFinished }
            .collect { isFinished ->
                if (isFinished) {
                    onCountdownFinishedListener()
                }
            }
    }

    CountdownButton(
        countdownButtonPart = if (lifecycleAwareCountdownState.isCountdownFinished) {
            afterCountdownButtonPart
        } else {
            CountdownButtonPart.Countdown(
                seconds = lifecycleAwareCountdownState.secondsLeft,
                visible = showCountdown
            )
        },
        modifier = modifier,
        onClick = onClose,
        enabled = canCloseAfterCountdown,
        color = color,
        size = size,
        fontSize = fontSize
    )
}

@Composable
private fun LifecycleAwareCountdown(state: LifecycleAwareCountdownState) {
    val coroutineScope = rememberCoroutineScope()
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Re-registers the observer whenever the state or lifecycle changes. A newly added observer
    // receives the events up to the current lifecycle state, so ON_RESUME arrives at once if the
    // screen is already resumed.
    DisposableEffect(state, lifecycle) {
        var countdownJob: Job? = null

        fun startCountdownJob() {
            // Prevents a second concurrent job after repeated resumes, which would tick twice per
            // second.
            if (countdownJob?.isActive == true) return

            countdownJob = coroutineScope.launch {
                while (!state.isCountdownFinished) {
                    // Waiting before decrementing means a tick cut short by ON_PAUSE is lost. For
                    // example, pausing 0.8 s into a second and resuming restarts a full one-second
                    // wait.
                    delay(1_000)
                    state.decrementSecondsLeftIfNotZero()
                }
            }
        }

        // The countdown only ticks while the lifecycle is resumed.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> startCountdownJob()
                Lifecycle.Event.ON_PAUSE -> countdownJob?.cancel()
                else -> Unit
            }
        }

        lifecycle.addObserver(observer)

        onDispose {
            lifecycle.removeObserver(observer)
            // Stops ticking when the effect's keys change, since the remembered scope may outlive
            // this effect.
            countdownJob?.cancel()
        }
    }
}

@Composable
private fun rememberLifecycleAwareCountdownState(initialSecondsLeft: Int): LifecycleAwareCountdownState {
    // The saver keeps secondsLeft across configuration changes and saved-state restore. The
    // initialSecondsLeft key discards the saved state and starts over when the value changes.
    return rememberSaveable(
        initialSecondsLeft,
        saver = LifecycleAwareCountdownState.saver
    ) {
        LifecycleAwareCountdownState(secondsLeft = initialSecondsLeft)
    }
}

/**
 * Builds the default after-countdown part as an icon button with a fixed "Close" content
 * description.
 */
@Composable
fun adCloseAfterCountdownIcon(
    painter: Painter = painterResource(id = R.drawable.ic_round_close_24),
    iconSize: DpSize = DEFAULT_BUTTON_DP_SIZE,
    backgroundShape: Shape = DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE,
    backgroundColor: Color = DEFAULT_ICON_BUTTON_BACKGROUND_COLOR,
): CountdownButtonPart = CountdownButtonPart.IconButton(
    painter = painter,
    contentDescription = "Close",
    iconSize = iconSize,
    backgroundShape = backgroundShape,
    backgroundColor = backgroundColor
)

@Preview
@Composable
private fun AdCloseCountdownButtonPreview() {
    Theme {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            AdCloseCountdownButton(
                initialSecondsLeft = 100,
                onCountdownFinished = {},
                onClose = {},
                canCloseAfterCountdown = true
            )
        }
    }
}
