/*
 * Shows static HTML full screen. StaticAdLoad loads the markup into a StaticWebView on the
 * main-thread scope, and after a successful load show passes that same web view to StaticActivity.
 * The show's listener is kept in a field because the web view's link callback, made with the
 * object, reports clicks to whichever listener the latest show set. The displaying flag turns true
 * on show and false in the close callback given to StaticActivity.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.AdShowListener
import welvavik.sdkdevkit.android.adrenderer.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticActivity
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticWebView
import kotlin.time.Duration

/**
 * Public factory that keeps StaticFullscreenAdImpl hidden from callers; adm is the HTML shown.
 */
fun StaticFullscreenAd(activity: Activity, adm: String): FullscreenAd<AdShowListener, AdWebViewOptions> =
    StaticFullscreenAdImpl(activity, adm)

internal class StaticFullscreenAdImpl(
    private val activity: Activity,
    adm: String,
) : FullscreenAd<AdShowListener, AdWebViewOptions> {
    override val creativeType = CreativeType.STATIC
    /**
     * Load callbacks run on the main thread. Destroy cancels this scope, which stops a pending load.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val externalLinkHandler = ExternalLinkHandler(activity)
    private var showListener: AdShowListener? = null

    // A tapped link opens in a custom tab; onClick is reported only when the tab opened.
    val staticWebView = StaticWebView(activity) { url ->
        if (externalLinkHandler(url)) showListener?.onClick()
    }
    private val staticAdLoad = StaticAdLoad(
        adm = adm,
        scope = scope,
        staticWebView = staticWebView,
    )
    private val _isAdDisplaying = MutableStateFlow(false)

    override val isLoaded: StateFlow<Boolean> get() = staticAdLoad.isLoaded
    override val isAdDisplaying: StateFlow<Boolean> = _isAdDisplaying

    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        staticAdLoad.load(timeout, listener)
    }

    // Before a successful load, isLoaded is false and the call only reports onShowError; no
    // listener is stored.
    override fun show(options: AdWebViewOptions, listener: AdShowListener?) {
        if (!isLoaded.value) {
            listener?.onShowError()
            return
        }
        // Stored before the activity starts, so a link tapped there reaches this listener's
        // onClick.
        showListener = listener
        _isAdDisplaying.value = true
        StaticActivity.show(activity, staticWebView, options) {
            _isAdDisplaying.value = false
        }
    }

    // Cancelling the scope stops a pending load before the web view it writes to is destroyed.
    override fun destroy() {
        scope.cancel()
        staticWebView.destroy()
    }
}
