/*
 * Creates a fullscreen VAST ad from ad markup, building the default loader from the same activity.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.VastAdShowListener
import welvavik.sdkdevkit.android.adrenderer.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader

/**
 * Returns the implementation typed only as the public fullscreen ad interface.
 */
fun VastFullscreenAd(
    activity: Activity,
    adm: String,
    loadVast: VastAdLoader = VastAdLoader(activity),
): FullscreenAd<VastAdShowListener, VastOptions> = VastFullscreenAdImpl(
    activity = activity,
    adm = adm,
    loadVast = loadVast,
)
