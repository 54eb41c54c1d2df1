/*
 * Exposes a factory that builds an MRAID fullscreen ad from an activity and ad markup, returning
 * it only as the public FullscreenAd type.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.AdShowListener
import welvavik.sdkdevkit.android.adrenderer.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd

fun MraidFullscreenAd(activity: Activity, adm: String): FullscreenAd<AdShowListener, AdWebViewOptions> =
    MraidFullscreenAdImpl(activity, adm)
