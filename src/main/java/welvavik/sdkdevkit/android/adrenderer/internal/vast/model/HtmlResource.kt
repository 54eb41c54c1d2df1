package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * HTML markup, inserted into the page as it is.
 */
internal class HtmlResource(
    val resource: String
)
