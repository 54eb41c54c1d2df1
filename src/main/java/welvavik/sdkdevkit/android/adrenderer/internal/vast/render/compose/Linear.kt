/*
 * Renders a linear VAST ad as a Compose Box, with a video player filling the box and optional
 * overlay slots for mute, skip countdown, progress bar and icon layered above it. Values from
 * LinearViewModel flows (start position, mute, skip countdown, icon) drive the player and slots.
 * Player callbacks and slot actions flow back into the view model. Playing state and progress are
 * also mirrored into local Compose state, so the overlays recompose from the player's own
 * callbacks. A default icon slot factory places the icon at a chosen corner and animates it in and
 * out.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_AD_BUTTON_PADDING
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel

@Composable
fun Linear(
    viewModel: LinearViewModel,
    isVideoClickable: Boolean,
    modifier: Modifier = Modifier,
    AdSkipCountdownButton: (@Composable BoxScope.(secondsBeforeAdSkipAvailable: Int?, onSkip: () -> Unit) -> Unit)?,
    useOnSkipAndClickThrough: Boolean,
    MuteButton: (@Composable BoxScope.(isPlaying: Boolean, isMutedState: Boolean, onMuteChange: (isMuted: Boolean) -> Unit) -> Unit)?,
    ProgressBar: (@Composable BoxScope.(isPlaying: Boolean, progress: PlaybackProgress?) -> Unit)?,
    VastIcon: (@Composable BoxScope.(preparedIcon: PreparedVastResource?, onIconDisplayed: () -> Unit, onIconClicked: () -> Unit) -> Unit)?
) {
    // Keyed on Unit, so onDisplayStarted runs once each time Linear enters composition and not on
    // recomposition; the call is pinned to the main dispatcher.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Main) {
            viewModel.onDisplayStarted()
        }
    }

    Box(modifier = modifier) {
        // Video player
        val linearSeekTo by viewModel.startFromMillis.collectAsState()
        val mute by viewModel.mute.collectAsState()

        var isPlaying by remember { mutableStateOf(false) }
        // Starts at Position(0, 0) rather than null, so the progress bar has a value before the
        // player reports its first progress.
        var progress by remember { mutableStateOf<PlaybackProgress?>(PlaybackProgress.Position(0, 0)) }

        // Each callback forwards to the view model first and then updates local state, so the view
        // model and the overlay slots see the same playing and progress values.
        VastVideoPlayer(
            uri = viewModel.videoUri,
            seekToMillis = linearSeekTo,
            isMute = mute,
            isPlaying = { playing ->
                viewModel.onIsPlaying(playing)
                isPlaying = playing
            },
            onProgressChanged = { prog ->
                viewModel.onProgress(prog)
                progress = prog
            },
            onError = viewModel::onError,
            modifier = Modifier
                .matchParentSize()
                .clickable(
                    enabled = isVideoClickable,
                    onClick = viewModel::onClickThrough
                ),
        )

        // Box draws later children on top, so every overlay placed after the player sits above the
        // video; a null slot is simply not drawn.
        if (MuteButton != null)
            this.MuteButton(
                isPlaying,
                mute,
                viewModel::onMuteChange
            )

        if (AdSkipCountdownButton != null) {
            // Collected only when the skip slot is supplied, so the countdown flow is not observed
            // otherwise.
            val canSkipAfterSeconds by viewModel.canSkipAfterSeconds.collectAsState()
            this.AdSkipCountdownButton(
                canSkipAfterSeconds,
                {
                    // The flag picks which skip action the button triggers: the combined skip and
                    // click-through, or a plain skip.
                    if (useOnSkipAndClickThrough)
                        viewModel.onSkipAndClickThrough()
                    else
                        viewModel.onSkip()
                }
            )
        }

        if (ProgressBar != null) {
            ProgressBar(isPlaying, progress)
        }

        if (VastIcon != null) {
            val icon by viewModel.icon.collectAsState()

            this.VastIcon(
                icon,
                { viewModel.onIconDisplayed() },
                { viewModel.onIconClick() }
            )
        }
    }
}

/**
 * Default implementation of the VAST icon.
 */
@Composable
fun defaultVastIcon(
    alignment: Alignment = Alignment.BottomStart,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING)
): @Composable (BoxScope.(
    iconResource: PreparedVastResource?,
    onIconDisplayed: () -> Unit,
    onIconClicked: () -> Unit
) -> Unit) = { iconResource, onDisplayed, onClick ->
    AnimatedVisibility(
        visible = iconResource != null,
        modifier = Modifier
            .align(alignment)
            .padding(padding),
    ) {
        // AnimatedVisibility keeps its content composed during the exit animation, when
        // iconResource is already null, so this check guards the call and smart-casts the resource
        // to non-null.
        if (iconResource != null) {
            VastIcon(iconResource, onDisplayed, onClick)
        }
    }
}
