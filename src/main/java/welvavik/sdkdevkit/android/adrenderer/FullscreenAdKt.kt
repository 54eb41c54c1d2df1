/*
 * Builds a fullscreen ad from ad markup through the internal AggregatedFullscreenAd class; unlike
 * the banner factory, options are passed to show rather than here.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.internal.AggregatedFullscreenAd

fun AggregatedFullscreenAd(
    activity: Activity,
    creativeType: CreativeType? = null,
    adm: String,
): FullscreenAd<AggregatedAdShowListener, AggregatedOptions> =
    AggregatedFullscreenAd(activity, creativeType, adm)
