package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Context
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class MraidWebViewClient(
    context: Context,
    private val mraidJsCommandUrlSource: MraidJsCommandUrlSource,
) : WebViewClientCompat() {

    private val _isLoaded = MutableStateFlow(false)
    val isLoaded: StateFlow<Boolean> = _isLoaded

    private val _hasUnrecoverableError = MutableStateFlow(false)
    val hasUnrecoverableError: StateFlow<Boolean> = _hasUnrecoverableError

    // WebView also reports a page finished after a main-frame error; hasUnrecoverableError tells.
    override fun onPageFinished(view: WebView, url: String) {
        _isLoaded.value = true
    }

    // Reached for main-frame errors only, so the page itself could not load.
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        _hasUnrecoverableError.value = true
    }

    // The page calls the library by navigating to command URLs, which never load.
    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        mraidJsCommandUrlSource.consumeMraidJsCommand(url)
}
