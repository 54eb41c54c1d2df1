/*
 * Wraps a WebView set up for MRAID ad HTML: JavaScript and DOM storage are on, file and content
 * access are off, zoom and scrollbars are off, and the view starts GONE. Its MraidWebViewClient,
 * built with the command URL source, owns the load state, which is re-exposed as the isLoaded and
 * hasUnrecoverableError flows. loadHtml starts a load and suspends until one of those flags turns
 * true.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.internal.BaseWebView
import welvavik.sdkdevkit.android.adrenderer.internal.loadDataWithDefaultBaseUrl

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class MraidWebView(
    context: Context,
    mraidJsCommandUrlSource: MraidJsCommandUrlSource,
) : BaseWebView(context) {

    private val _webViewClient: MraidWebViewClient

    init {
        WebView.setWebContentsDebuggingEnabled(false)

        /* Make all scrollbars invisible */
        scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        isScrollContainer = false

        settings.apply {
            setSupportZoom(false)
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
        }

        visibility = GONE

        _webViewClient = MraidWebViewClient(context, mraidJsCommandUrlSource)
        webViewClient = _webViewClient
    }

    override fun destroy() {
        super.destroy()
        webViewClient = WebViewClientCompat()
    }

    suspend fun loadHtml(html: String): Boolean {
        // WebView methods must be called on the Android main thread, so both the load and the flow
        // collection run there.
        return withContext(Dispatchers.Main) {
            try {
                loadDataWithDefaultBaseUrl(html)
            } catch (e: Exception) {
                Log.e(
                    MraidWebView::class.java.simpleName,
                    e.toString()
                )
                // No page is loading, so neither flag would ever turn true.
                return@withContext false
            }

            // Suspends until either flag is true: loaded=false with error=true gives false, and
            // loaded=true with error=false gives true, so success needs a load with no error.
            combine(
                _webViewClient.isLoaded,
                _webViewClient.hasUnrecoverableError
            ) { loaded, error ->
                loaded to error
            }.first { (loaded, error) ->
                loaded || error
            }.let { (loaded, error) ->
                loaded && !error
            }
        }
    }

    /**
     * This stays below the init block because initializers run in order and _webViewClient is only
     * assigned there.
     */
    val isLoaded: StateFlow<Boolean> = _webViewClient.isLoaded

    val hasUnrecoverableError: StateFlow<Boolean> = _webViewClient.hasUnrecoverableError
}
