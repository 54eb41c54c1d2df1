/*
 * Root of a parsed VAST document, holding its ads, error URL and version.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Vast(
    val ads: List<Ad>,
    val errorUrl: String?,
    val version: String?
)
