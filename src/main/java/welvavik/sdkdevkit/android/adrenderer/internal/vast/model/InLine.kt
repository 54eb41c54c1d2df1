package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * Only the first linear creative is kept; companions come from every CompanionAds creative.
 */
internal class InLine(
    val impressions: List<String>,
    val errorUrls: List<String>,
    val linear: Linear?,
    val companions: List<Companion>
)
