/*
 * Renders a VAST ad with Compose by observing an AdViewModel's state flows and drawing a full-size
 * box whose content crossfades between the companion and linear parts of the ad, with replay,
 * close-countdown and call-to-action controls layered on top. Each control is a nullable
 * composable slot with a BoxScope receiver, so a caller can replace it or pass null to leave it
 * out. The default factories build these slots: each wraps its control in AnimatedVisibility tied
 * to one view-model flag and calls the view-model callback before any optional extra click
 * handler. The skip, mute, progress and icon slots reach only the linear part. defaultVastRenderer
 * packs the same configuration into a factory that returns a ComposeView for View-based hosts.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.content.Context
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import welvavik.sdkdevkit.android.adrenderer.R
import welvavik.sdkdevkit.android.adrenderer.internal.ui.CountdownButton
import welvavik.sdkdevkit.android.adrenderer.internal.ui.CountdownButtonPart
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_AD_BUTTON_PADDING
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_BUTTON_DP_SIZE
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_FONT_SIZE
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_ICON_BUTTON_BACKGROUND_COLOR
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE
import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdCloseCountdownButton
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

///////////////////////////
//Composable renderer
///////////////////////////


@Composable
fun VastRenderer(
    adViewModel: AdViewModel,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black,
    ReplayButton: (
    @Composable
    BoxScope.(
        canReplay: Boolean,
        onReplay: () -> Unit,
    ) -> Unit
    )? = defaultReplayButton(),
    MuteButton: (
    @Composable
    BoxScope.(
        isPlaying: Boolean,
        mute: Boolean,
        onMuteChange: (Boolean) -> Unit,
    ) -> Unit
    )? = defaultMuteButton(),
    AdCloseCountdownButton: (
    @Composable
    BoxScope.(
        visible: Boolean,
        initialSecondsLeft: Int,
        closeAvailable: Boolean,
        onCloseDelayPassed: () -> Unit,
        onClose: () -> Unit,
    ) -> Unit
    )? = defaultAdCloseCountdownButton(),
    AdSkipCountdownButton: (
    @Composable
    BoxScope.(
        canSkipAfterSeconds: Int?,
        onSkip: () -> Unit,
    ) -> Unit
    )? = defaultAdSkipCountdownButton(),
    useOnSkipAndClickThrough: Boolean = false,
    CTAButton: (
    @Composable
    BoxScope.(
        ctaAvailable: Boolean,
        onCTA: () -> Unit,
    ) -> Unit
    )? = defaultCTAButton(),
    isAllAreaClickable: Boolean = true,
    ProgressBar: (
    @Composable
    BoxScope.(
        isPlaying: Boolean,
        progress: PlaybackProgress?,
    ) -> Unit
    )? = defaultProgressBar(),
    VastIcon: (
    @Composable
    BoxScope.(
        iconResource: PreparedVastResource?,
        onIconDisplayed: () -> Unit,
        onIconClicked: () -> Unit,
    ) -> Unit
    )? = defaultVastIcon(),
) {
    // Box draws its children in order, so the crossfaded ad content comes first and the overlay
    // controls added after it sit above it. Top-start alignment only applies to children that
    // don't call align themselves, and every default slot does.
    Box(
        modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // collectAsState recomposes this box whenever the view model publishes a new part. A null
        // part leaves the content area empty, but the overlay controls below are still composed.
        val currentAdPart by adViewModel.currentAdPart.collectAsState()

        // Crossfade compares the part values by equality. A new part fades the old content out
        // while the new one fades in, and the same part returned again causes no transition.
        Crossfade(
            targetState = currentAdPart
        ) { adPart ->
            when (adPart) {
                is AdViewModel.AdPart.Companion -> {
                    // The single isAllAreaClickable flag controls clicks on image companions here
                    // and on the video in the linear branch.
                    Companion(
                        viewModel = adPart.viewModel,
                        isImageCompanionClickable = isAllAreaClickable,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                is AdViewModel.AdPart.Linear -> {
                    // The skip, mute, progress and icon slots go only to the linear part, so they
                    // disappear from the screen whenever a companion or nothing is shown.
                    Linear(
                        viewModel = adPart.viewModel,
                        isVideoClickable = isAllAreaClickable,
                        modifier = Modifier.fillMaxSize(),
                        AdSkipCountdownButton = AdSkipCountdownButton,
                        useOnSkipAndClickThrough = useOnSkipAndClickThrough,
                        MuteButton = MuteButton,
                        ProgressBar = ProgressBar,
                        VastIcon = VastIcon
                    )
                }
                // A null part renders nothing inside the crossfade.
                null -> {}
            }
        }

        // A null slot means the canReplay flow is never collected and no replay control exists.
        ReplayButton?.let {
            val canReplay by adViewModel.canReplay.collectAsState()

            // Passing this as the receiver gives the slot BoxScope, which the default slots need
            // in order to call align.
            it.invoke(this, canReplay, adViewModel::onReplay)
        }

        AdCloseCountdownButton?.let {
            val closeAction by adViewModel.closeAction.collectAsState()
            // The closeAction state drives all three values. Any non-null action shows the
            // button. The delay seconds come only from RequiresDelay and are 0 otherwise. Close
            // is offered only for Available.
            val requiresDelay =
                (closeAction as? AdViewModel.CloseAction.RequiresDelay)
            // For example, RequiresDelay with 5 seconds gives visible true, 5 seconds and no
            // close, Available gives true, 0 and close, and a null action gives false, 0 and no
            // close.
            it.invoke(
                this,
                closeAction != null,
                requiresDelay?.seconds ?: 0,
                closeAction is AdViewModel.CloseAction.Available,
                adViewModel::onCloseDelayPassed,
                adViewModel::onClose
            )
        }

        // The CTA slot is composed last, so it is drawn above the replay and close controls when
        // they overlap.
        CTAButton?.let {
            val ctaAvailable by adViewModel.ctaAvailable.collectAsState()
            // onCTA is passed as a method reference, so the slot decides when a click reaches the
            // view model.
            it.invoke(this, ctaAvailable, adViewModel::onCTA)
        }
    }
}

///////////////////////////
//Defaults for VastRenderer creator
///////////////////////////

@Composable
fun defaultReplayButton(
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    iconSize: DpSize = size,
    backgroundShape: Shape = DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE,
    backgroundColor: Color = DEFAULT_ICON_BUTTON_BACKGROUND_COLOR,
    alignment: Alignment = Alignment.TopStart,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    icon: Painter = painterResource(R.drawable.ic_round_replay_24),
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(
    canReplay: Boolean,
    onReplay: () -> Unit,
) -> Unit = { canReplay, onReplay ->
    AnimatedVisibility(
        visible = canReplay,
        modifier = Modifier
            .align(alignment)
            .displayCutoutPadding()
            .padding(padding)
    ) {
        // enabled mirrors visibility because AnimatedVisibility keeps the button composed while it
        // animates out. Without this, a tap during the exit animation could still trigger a
        // replay. onReplay runs before extraOnClick.
        IconButton(
            onClick = {
                onReplay()
                extraOnClick?.invoke()
            },
            enabled = canReplay,
            modifier = Modifier
                .size(size)
                .background(backgroundColor, backgroundShape)
        ) {
            // The icon size defaults to the button size, and a null content description leaves the
            // icon without an accessibility label.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = color
            )
        }
    }
}

/**
 * Builds the mute slot, which is visible and enabled only while the video is playing. A click
 * reports the inverse of the current mute flag, so the view model receives the requested new state
 * and not a toggle command.
 */
@Composable
fun defaultMuteButton(
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    iconSize: DpSize = size,
    backgroundShape: Shape = DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE,
    backgroundColor: Color = DEFAULT_ICON_BUTTON_BACKGROUND_COLOR,
    alignment: Alignment = Alignment.TopStart,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    muteIcon: Painter = painterResource(R.drawable.ic_round_volume_off_24),
    unmuteIcon: Painter = painterResource(R.drawable.ic_round_volume_up_24),
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(
    isPlaying: Boolean,
    mute: Boolean,
    onMuteChange: (Boolean) -> Unit,
) -> Unit = { isPlaying, mute, onMuteChange ->
    AnimatedVisibility(
        visible = isPlaying,
        modifier = Modifier
            .align(alignment)
            .displayCutoutPadding()
            .padding(padding)
    ) {
        IconButton(
            onClick = {
                onMuteChange(!mute)
                extraOnClick?.invoke()
            },
            enabled = isPlaying,
            modifier = Modifier
                .size(size)
                .background(backgroundColor, backgroundShape)
        ) {
            // The icon shows the current state: muted shows the volume-off image and unmuted shows
            // the volume-up image.
            Icon(
                painter = if (mute) muteIcon else unmuteIcon,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = color
            )
        }
    }
}

/**
 * Builds the skip slot, shown whenever canSkipAfterSeconds is non-null, including 0. The
 * countdown, and the part shown once it ends, are handled by SkipCountdownButtonContent with these
 * styling arguments.
 */
@Composable
fun defaultAdSkipCountdownButton(
    alignment: Alignment = Alignment.TopEnd,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE,
    showCountdown: Boolean = true,
    afterCountdownButtonPart: CountdownButtonPart = adSkipAfterCountdownIcon(),
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(
    canSkipAfterSeconds: Int?,
    onSkip: () -> Unit,
) -> Unit = { canSkipAfterSeconds, onSkip ->
    AnimatedVisibility(
        visible = canSkipAfterSeconds != null,
        modifier = Modifier
            .align(alignment)
            .displayCutoutPadding()
            .padding(padding)
    ) {
        // The null-to-0 fallback only matters during the exit animation, when the value has
        // already become null but the content is still composed. The returned composable is
        // invoked immediately with the current receiver.
        SkipCountdownButtonContent(
            canSkipAfterSeconds = canSkipAfterSeconds ?: 0,
            afterCountdownButtonPart = afterCountdownButtonPart,
            showCountdown = showCountdown,
            onSkip = onSkip,
            extraOnClick = extraOnClick,
            color = color,
            size = size,
            fontSize = fontSize
        )(this)
    }
}

/**
 * Builds the part the skip control shows after its countdown: an icon button using the skip-next
 * drawable with the fixed label "Skip". The icon size defaults to the standard button size.
 */
@Composable
fun adSkipAfterCountdownIcon(
    painter: Painter = painterResource(R.drawable.ic_round_skip_next_24),
    iconSize: DpSize = DEFAULT_BUTTON_DP_SIZE,
    backgroundShape: Shape = DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE,
    backgroundColor: Color = DEFAULT_ICON_BUTTON_BACKGROUND_COLOR,
): CountdownButtonPart = CountdownButtonPart.IconButton(
    painter,
    "Skip",
    iconSize,
    backgroundShape,
    backgroundColor
)

/**
 * Builds the call-to-action slot, visible while ctaAvailable is true. Its text comes from a string
 * resource unless the caller overrides it, and the button background uses color.
 */
@Composable
fun defaultCTAButton(
    alignment: Alignment = Alignment.BottomEnd,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    text: String = stringResource(R.string.welvavik_player_learn_more),
    imageUri: String? = null,
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(
    ctaAvailable: Boolean,
    onCTA: () -> Unit,
) -> Unit = { ctaAvailable, onCTA ->
    AnimatedVisibility(
        visible = ctaAvailable,
        modifier = Modifier
            .align(alignment)
            .displayCutoutPadding()
            .padding(padding)
    ) {
        // onCTA runs before extraOnClick. Unlike the icon buttons, this Button stays enabled while
        // it animates out.
        Button(
            onClick = {
                onCTA()
                extraOnClick?.invoke()
            },
            colors = ButtonDefaults.buttonColors(backgroundColor = color)
        ) {
            // The label is the plain text argument, rendered with the theme's button text styling.
            Text(text = text)
        }
    }
}

/**
 * Builds the progress slot: a full-width bar at the bottom, shown only while playing. It gets no
 * display-cutout padding, and its padding defaults to zero so it lies flush with the edge.
 */
@Composable
fun defaultProgressBar(
    alignment: Alignment = Alignment.BottomCenter,
    padding: PaddingValues = PaddingValues(0.dp),
    color: Color = MaterialTheme.colors.primary,
): @Composable BoxScope.(
    isPlaying: Boolean,
    progress: PlaybackProgress?,
) -> Unit = { isPlaying, progress ->
    AnimatedVisibility(
        visible = isPlaying,
        modifier = Modifier
            .fillMaxWidth()
            .align(alignment)
            .padding(padding)
    ) {
        // A null progress draws an empty bar. Otherwise the fraction is used directly, so 0.25
        // fills a quarter of the width.
        LinearProgressIndicator(
            progress = progress?.fraction ?: 0f,
            modifier = Modifier.fillMaxWidth(),
            color = color
        )
    }
}

///////////////////////////
//To android xml view renderer
///////////////////////////

/**
 * Render Vast as android [View]
 */
fun defaultVastRenderer(
    backgroundColor: Color = Color.Black,
    ReplayButton: @Composable () -> (
    @Composable
    BoxScope.(
        canReplay: Boolean,
        onReplay: () -> Unit,
    ) -> Unit
    )? = { defaultReplayButton() },
    MuteButton: @Composable () -> (
    @Composable
    BoxScope.(
        isPlaying: Boolean,
        mute: Boolean,
        onMuteChange: (Boolean) -> Unit,
    ) -> Unit
    )? = { defaultMuteButton() },
    AdCloseCountdownButton: @Composable () -> (
    @Composable
    BoxScope.(
        visible: Boolean,
        initialSecondsLeft: Int,
        closeAvailable: Boolean,
        onCloseDelayPassed: () -> Unit,
        onClose: () -> Unit,
    ) -> Unit
    )? = { defaultAdCloseCountdownButton() },
    AdSkipCountdownButton: @Composable () -> (
    @Composable
    BoxScope.(
        canSkipAfterSeconds: Int?,
        onSkip: () -> Unit,
    ) -> Unit
    )? = { defaultAdSkipCountdownButton() },
    useOnSkipAndClickThrough: Boolean = false,
    CTAButton: @Composable () -> (
    @Composable
    BoxScope.(
        ctaAvailable: Boolean,
        onCTA: () -> Unit,
    ) -> Unit
    )? = { defaultCTAButton() },
    isAllAreaClickable: Boolean = true,
    ProgressBar: @Composable () -> (
    @Composable
    BoxScope.(
        isPlaying: Boolean,
        progress: PlaybackProgress?,
    ) -> Unit
    )? = { defaultProgressBar() },
    VastIcon: @Composable () -> (
    @Composable
    BoxScope.(
        iconResource: PreparedVastResource?,
        onIconDisplayed: () -> Unit,
        onIconClicked: () -> Unit,
    ) -> Unit
    )? = { defaultVastIcon() }
): (context: Context, adViewModel: AdViewModel) -> View = { context, adViewModel ->
    ComposeView(context).apply {
        // Each call of the returned factory creates a new ComposeView. Its content is composed by
        // Compose once the view is attached, so the slot thunks, whose defaults read MaterialTheme
        // and resources, run inside a composition.
        setContent {
            // VastRendererContent receives the slot thunks unchanged, and the composable it
            // returns is invoked immediately as the view's whole content.
            VastRendererContent(
                adViewModel,
                backgroundColor,
                ReplayButton,
                MuteButton,
                AdCloseCountdownButton,
                AdSkipCountdownButton,
                useOnSkipAndClickThrough,
                CTAButton,
                isAllAreaClickable,
                ProgressBar,
                VastIcon
            )()
        }
    }
}
