/*
 * Builds a VAST banner for the given markup and options through VastBannerImpl. Unless the caller
 * passes another, its loader is created from the same activity.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.Banner
import welvavik.sdkdevkit.android.adrenderer.VastAdShowListener
import welvavik.sdkdevkit.android.adrenderer.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader

public fun VastBanner(
    activity: Activity,
    adm: String,
    options: VastOptions,
    loadVast: VastAdLoader = VastAdLoader(activity),
): Banner<VastAdShowListener> {
    return VastBannerImpl(activity, adm, options, loadVast)
}
