package welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.internal.BaseWebView
import welvavik.sdkdevkit.android.adrenderer.internal.loadDataWithDefaultBaseUrl

/**
 * Shows a static HTML ad; every link the page navigates to is handed to [onLinkClick] instead.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
internal class StaticWebView(
    context: Context,
    onLinkClick: (url: String) -> Unit,
) : BaseWebView(context) {

    /**
     * Null until the page reports: true once it loaded, false on an unrecoverable error.
     */
    private val loadResult = MutableStateFlow<Boolean?>(null)

    init {
        // Static ads may still run scripts; like the other ad WebViews they get no local files.
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
        }
        visibility = GONE

        webViewClient = StaticWebViewClient(loadResult, onLinkClick)
    }

    override fun destroy() {
        super.destroy()
        // Swaps in a plain client so the view no longer holds the ad's callback.
        webViewClient = WebViewClientCompat()
    }

    /**
     * Suspends until the page reports; true only when it loaded without an unrecoverable error.
     * False at once when the WebView cannot take the page, which then never reports.
     */
    suspend fun loadHtml(html: String): Boolean = withContext(Dispatchers.Main) {
        try {
            loadDataWithDefaultBaseUrl(html)
        } catch (e: Exception) {
            Log.e(StaticWebView::class.java.simpleName, e.toString())
            return@withContext false
        }
        loadResult.filterNotNull().first()
    }
}

private class StaticWebViewClient(
    private val loadResult: MutableStateFlow<Boolean?>,
    private val onLinkClick: (url: String) -> Unit,
) : WebViewClientCompat() {

    // WebView also reports a page finished after a main-frame error; the error then stands.
    override fun onPageFinished(view: WebView, url: String) {
        loadResult.compareAndSet(null, true)
    }

    // Reached for main-frame errors only, so the page itself could not load.
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        loadResult.value = false
    }

    // The ad's page is loaded as data, so any navigation is a tapped link; it leaves the WebView.
    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        onLinkClick(url)
        return true
    }
}
