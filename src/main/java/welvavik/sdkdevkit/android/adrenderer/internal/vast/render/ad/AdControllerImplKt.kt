/*
 * Builds an AdControllerImpl from a parsed Ad. The linear state is created with 0 and the mute
 * flag, and companion state exists only when the ad has a companion. Tracking URLs come from the
 * ad's impression and error lists and from the linear part's close and click trackers. The
 * VastOptions overload copies its settings through and opens links with an ExternalLinkHandler on
 * the given activity.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionState
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearState

/**
 * mute defaults to true when omitted; the other settings pass through to AdControllerImpl
 * unchanged.
 */
internal fun AdController(
    ad: Ad,
    externalLinkHandler: ExternalLinkHandler,
    activity: Activity,
    mute: Boolean = true,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    closeDelaySeconds: Int,
): AdController =
    AdControllerImpl(
        adState = AdState(
            linearState = LinearState(ad.linear, 0, mute),
            companionState = ad.companion?.let(::CompanionState),
            adVastTrackerState = AdVastTrackerState(
                impressions = ad.impressionTracking,
                close = ad.linear.tracking.closeLinear,
                errors = ad.errorTracking,
                clicks = ad.linear.tracking.click,
            )
        ),
        externalLinkHandler = externalLinkHandler,
        activity = activity,
        overrideSkipEnabled = overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds = overrideSkipEnabledDelaySeconds,
        closeDelaySeconds = closeDelaySeconds
    )

/**
 * The controller of [ad] shown from [activity] with [options]; links open from [activity].
 */
internal fun AdController(ad: Ad, activity: Activity, options: VastOptions): AdController =
    AdController(
        ad = ad,
        externalLinkHandler = ExternalLinkHandler(activity),
        activity = activity,
        mute = options.startMuted,
        overrideSkipEnabled = options.overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds = options.overrideSkipEnabledDelaySeconds,
        closeDelaySeconds = options.closeDelaySeconds,
    )
