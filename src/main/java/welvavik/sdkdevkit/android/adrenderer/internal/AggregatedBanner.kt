package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import welvavik.sdkdevkit.android.adrenderer.AggregatedOptions
import welvavik.sdkdevkit.android.adrenderer.Banner
import welvavik.sdkdevkit.android.adrenderer.CreativeType

// Placeholder until the aggregated-and-banners issue lands.
internal fun AggregatedBanner(
    activity: Activity,
    creativeType: CreativeType?,
    adm: String,
    options: AggregatedOptions,
): Banner<AggregatedAdShowListener> = TODO()
