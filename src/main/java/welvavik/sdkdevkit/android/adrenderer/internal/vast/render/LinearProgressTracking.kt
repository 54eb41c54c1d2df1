package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset

/**
 * A progress tracking URL and the playback offset at which it fires.
 */
internal class LinearProgressTracking(
    val url: String,
    val offset: Offset
)
