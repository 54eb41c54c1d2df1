package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * A resource ready to show: a loaded WebView kept in WebViewRepository under [Html.webViewId], or an
 * image by URL with its size.
 */
sealed class PreparedVastResource {
    class Html(val webViewId: Int) : PreparedVastResource()
    class Image(val imageUrl: String, val w: Int, val h: Int) : PreparedVastResource()
}
