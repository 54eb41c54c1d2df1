package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset

/**
 * networkMediaResource is the chosen media file's URL (the [ASSETURI] macro);
 * localMediaResource is the absolute path of its downloaded copy in the cache, which is played.
 */
internal class Linear(
    val networkMediaResource: String,
    val localMediaResource: String,
    val clickThroughUrl: String?,
    val tracking: LinearTracking,
    val skipOffset: Offset?,
    val durationMillis: Long?,
    val icon: Icon?
)
