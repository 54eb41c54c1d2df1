/*
 * One click URL with an optional identifier that may be null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class VideoClick(
    val id: String?,
    val url: String
)
