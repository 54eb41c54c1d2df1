/*
 * Factory functions that build default option sets for fullscreen and banner ads. Fullscreen
 * defaults mostly rely on constructor defaults. Banner defaults swap in renderers whose overlay
 * slots return null. The aggregated factories bundle one VAST and two web-view option sets, MRAID
 * and static, for each ad kind.
 */
package welvavik.sdkdevkit.android.adrenderer

import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdWebViewRenderer
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

/**
 * The close delay that AdWebViewOptions uses unless another is given.
 */
const val DEFAULT_CLOSE_DELAY_SECONDS = 5

fun DefaultFullscreenAdWebViewOptions(): AdWebViewOptions =
    AdWebViewOptions()

// Banners render without the close countdown overlay.
fun DefaultBannerAdWebViewOptions(): AdWebViewOptions =
    AdWebViewOptions(
        AdWebViewRenderer = defaultAdWebViewRenderer { null },
    )


fun DefaultFullscreenAdVastOptions(): VastOptions =
    VastOptions(false)

// Banners render without the close countdown, mute button and progress bar overlays.
fun DefaultBannerVastOptions(): VastOptions =
    VastOptions(
        VastRenderer = defaultVastRenderer(
            AdCloseCountdownButton = { null },
            MuteButton = { null },
            ProgressBar = { null },
        ),
    )

/**
 * Each factory call builds new instances, so the MRAID and static options never share one object.
 */
fun DefaultFullscreenAdAggregatedOptions(): AggregatedOptions =
    AggregatedOptions(
        vastOptions = DefaultFullscreenAdVastOptions(),
        mraidOptions = DefaultFullscreenAdWebViewOptions(),
        staticOptions = DefaultFullscreenAdWebViewOptions(),
    )

fun DefaultBannerAggregatedOptions(): AggregatedOptions =
    AggregatedOptions(
        vastOptions = DefaultBannerVastOptions(),
        mraidOptions = DefaultBannerAdWebViewOptions(),
        staticOptions = DefaultBannerAdWebViewOptions(),
    )
