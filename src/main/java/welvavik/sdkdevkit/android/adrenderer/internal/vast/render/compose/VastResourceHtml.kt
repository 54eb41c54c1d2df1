package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import welvavik.sdkdevkit.android.adrenderer.internal.WebViewRepository
import welvavik.sdkdevkit.android.adrenderer.internal.ui.AdWebView
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

@Composable
internal fun VastResourceHtml(
    htmlResource: PreparedVastResource.Html,
    modifier: Modifier = Modifier
) {
    // Nothing is rendered when the prepared web view is no longer cached
    val webView = remember {
        // Looked up once while this call stays composed, so a later, different webViewId is not
        // read again.
        WebViewRepository.cache[htmlResource.webViewId]
    } ?: return
    AdWebView(
        webView = webView,
        modifier = modifier
    )
}
