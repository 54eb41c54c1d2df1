/*
 * Public factory that builds a banner from ad markup by delegating to the internal
 * AggregatedBanner class.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.internal.AggregatedBanner

/**
 * creativeType defaults to null, so callers may pass only activity, adm and options.
 */
fun AggregatedBanner(
    activity: Activity,
    creativeType: CreativeType? = null,
    adm: String,
    options: AggregatedOptions,
): Banner<AggregatedAdShowListener> = AggregatedBanner(activity, creativeType, adm, options)
