package welvavik.sdkdevkit.android.adrenderer

import android.content.Context
import android.view.View
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

/**
 * All delays are whole seconds. The 5-second skip delay goes with overrideSkipEnabled, which is
 * null by default. VastRenderer is given a Context and an AdViewModel and must return the root
 * View of the ad.
 */
class VastOptions(
    /**
     * Set to start playing VAST video muted. True by default.
     * */
    val startMuted: Boolean = true,
    /**
     * Enable skip when user is at skipOffset field. This property is respected only when ad contains Skipoffset.
     * */
    val overrideSkipEnabled: Boolean? = null,
    /**
     * Delay in seconds used together with [overrideSkipEnabled].
     * */
    val overrideSkipEnabledDelaySeconds: Int = 5,
    /**
     * Delay after surrender when user can return to the main activity.
     * After this time user will be able to press "X" button to close the ad.
     * */
    val closeDelaySeconds: Int = DEFAULT_CLOSE_DELAY_SECONDS,
    /**
     * Lambda that renders UI for the VAST ad. In layout created with this lambda you can use [VastVideo] and [TopPanel] to build look of whole ad experience.
     * */
    val VastRenderer: (Context, AdViewModel) -> View = defaultVastRenderer(),
)
