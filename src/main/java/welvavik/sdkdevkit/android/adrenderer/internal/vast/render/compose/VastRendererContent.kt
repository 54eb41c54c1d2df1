/*
 * Wraps an ad view model, a background color, two flags and seven optional control factories, and
 * renders them together through VastRenderer inside Theme. Each factory is itself composable and
 * yields either a BoxScope control or null. Calling the class reads all the factories and hands
 * their results, with the other values, to VastRenderer. There are no other paths or shared state.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

/**
 * Internal composable to render content by [adViewModel] inside the app theme.
 * Each control factory is invoked during composition to obtain the control to render.
 */
internal class VastRendererContent(
    private val adViewModel: AdViewModel,
    private val backgroundColor: Color,
    private val replayButton: @Composable () -> (
        @Composable BoxScope.(Boolean, () -> Unit) -> Unit
    )?,
    private val muteButton: @Composable () ->
        (
        @Composable BoxScope.(Boolean, Boolean, onClick: (Boolean) -> Unit) -> Unit
    )?,
    private val adCloseCountdownButton: @Composable () ->
        (
        @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit
    )?,
    private val adSkipCountdownButton: @Composable () ->
        (
        @Composable BoxScope.(Int?, () -> Unit) -> Unit
    )?,
    private val useOnSkipAndClickThrough: Boolean,
    private val ctaButton: @Composable () ->
        (
        @Composable BoxScope.(Boolean, () -> Unit) -> Unit
    )?,
    private val isAllAreaClickable: Boolean,
    private val progressBar: @Composable () -> (@Composable BoxScope.(Boolean, PlaybackProgress?) -> Unit)?,
    private val vastIcon: @Composable () -> (@Composable BoxScope.(PreparedVastResource?, () -> Unit, () -> Unit) -> Unit)?,
) {
    /**
     * Calling the class is composable, so it must be done from a composition; every recomposition
     * calls all seven factories again.
     */
    @Composable
    operator fun invoke() {
        // The factories are called inside Theme's content, so any theme values they read come from
        // this Theme.
        Theme {
            // Each factory result, null included, is passed on unchanged.
            VastRenderer(
                adViewModel = adViewModel,
                backgroundColor = backgroundColor,
                ReplayButton = replayButton(),
                MuteButton = muteButton(),
                AdCloseCountdownButton = adCloseCountdownButton(),
                AdSkipCountdownButton = adSkipCountdownButton(),
                useOnSkipAndClickThrough = useOnSkipAndClickThrough,
                CTAButton = ctaButton(),
                isAllAreaClickable = isAllAreaClickable,
                ProgressBar = progressBar(),
                VastIcon = vastIcon()
            )
        }
    }
}
