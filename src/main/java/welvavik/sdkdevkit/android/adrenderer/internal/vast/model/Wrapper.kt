package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * The linear holds only tracking and click tracking, which join those of the ad it leads to.
 */
internal class Wrapper(
    val vastAdTagUri: String,
    val impressions: List<String>,
    val errorUrls: List<String>,
    val linear: Linear?
)
