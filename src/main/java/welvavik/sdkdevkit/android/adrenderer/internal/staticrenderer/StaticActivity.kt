package welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import welvavik.sdkdevkit.android.adrenderer.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.internal.WebViewRepository
import welvavik.sdkdevkit.android.adrenderer.internal.ui.AdWebViewScreen

/**
 * Shows a loaded StaticWebView full screen with the close countdown until the user closes it.
 */
internal class StaticActivity : ComponentActivity() {

    private var webViewId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webViewId = intent.getIntExtra(WEB_VIEW_ID, 0)
        val webView = WebViewRepository.get<StaticWebView>(webViewId)
        val show = shows[webViewId]
        // Both are gone once the show ended, e.g. when the system restores this activity later.
        if (webView == null || show == null) {
            finish()
            return
        }
        setContent {
            AdWebViewScreen(
                webView,
                show.options.closeDelaySeconds,
                { finish() },
                show.options.AdWebViewRenderer,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a finishing activity ends the show; one recreated after a configuration change keeps it.
        if (isFinishing) {
            WebViewRepository.remove(webViewId)
            shows.remove(webViewId)?.onClosed?.invoke()
        }
    }

    private class Show(val options: AdWebViewOptions, val onClosed: () -> Unit)

    companion object {
        private const val WEB_VIEW_ID = "webViewId"

        /**
         * Options and close callbacks by WebViewRepository key, as lambdas cannot travel in an intent.
         */
        private val shows = mutableMapOf<Int, Show>()

        fun show(activity: Activity, webView: StaticWebView, options: AdWebViewOptions, onClosed: () -> Unit) {
            val webViewId = WebViewRepository.put(webView)
            shows[webViewId] = Show(options, onClosed)
            activity.startActivity(
                Intent(activity, StaticActivity::class.java).putExtra(WEB_VIEW_ID, webViewId)
            )
        }
    }
}
