package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * A loaded VAST ad, ready to show. The class is public because the public VastAdLoader returns
 * it; its contents stay internal to the library.
 */
class Ad internal constructor(
    internal val linear: Linear,
    internal val companion: Companion?,
    internal val impressionTracking: List<String>,
    internal val errorTracking: List<String>
)
