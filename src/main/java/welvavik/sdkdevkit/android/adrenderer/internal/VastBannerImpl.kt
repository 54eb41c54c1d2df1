package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader

// Placeholder until the aggregated-and-banners issue lands.
internal fun VastBannerImpl(activity: Activity, adm: String, options: VastOptions, loadVast: VastAdLoader): Nothing = TODO()
