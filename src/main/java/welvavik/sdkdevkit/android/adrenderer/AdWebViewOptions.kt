/*
 * Configures web-view ads with a close delay in seconds and a pluggable renderer that builds the
 * displayed View from the WebView.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.content.Context
import android.view.View
import android.webkit.WebView

import kotlinx.coroutines.flow.MutableStateFlow

import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdWebViewRenderer

class AdWebViewOptions(
    val closeDelaySeconds: Int = DEFAULT_CLOSE_DELAY_SECONDS,
    val AdWebViewRenderer: (Context, WebView, Int, MutableStateFlow<Boolean>, () -> Unit) -> View = defaultAdWebViewRenderer(),
)
