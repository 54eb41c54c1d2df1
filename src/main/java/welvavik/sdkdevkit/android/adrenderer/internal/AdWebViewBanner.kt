package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.AdShowListener
import welvavik.sdkdevkit.android.adrenderer.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.Banner
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidFullscreenController
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidPlacementType
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticWebView
import kotlin.time.Duration

/**
 * A banner of a WebView ad: show puts the loaded page inside this view through
 * options.AdWebViewRenderer, as AdWebViewScreen does full screen. The renderer's close, once the
 * countdown allowed it, takes the ad out of the banner.
 */
internal abstract class AdWebViewBanner(
    activity: Activity,
    protected val options: AdWebViewOptions,
) : Banner<AdShowListener>(activity) {
    protected val externalLinkHandler = ExternalLinkHandler(activity)
    private val _isAdDisplaying = MutableStateFlow(false)
    override val isAdDisplaying: StateFlow<Boolean> = _isAdDisplaying

    protected abstract val webView: WebView

    /**
     * Starts the show of the loaded page for [listener]; returns what the renderer's close does.
     */
    protected abstract fun start(listener: AdShowListener?): () -> Unit

    override fun show(listener: AdShowListener?) {
        if (!isLoaded.value) {
            listener?.onShowError()
            return
        }
        removeAllViews()
        val onClose = start(listener)
        val canClose = MutableStateFlow(options.closeDelaySeconds == 0)
        addView(options.AdWebViewRenderer(context, webView, options.closeDelaySeconds, canClose) {
            if (canClose.value) onClose()
        })
        _isAdDisplaying.value = true
    }

    protected fun hide() {
        removeAllViews()
        _isAdDisplaying.value = false
    }

    override fun destroy() {
        hide()
    }
}

/**
 * An MRAID ad in the banner: the bridge runs with placement type inline; the page's close hides it.
 */
internal class MraidBanner(
    activity: Activity,
    adm: String,
    options: AdWebViewOptions,
) : AdWebViewBanner(activity, options) {
    override val creativeType = CreativeType.MRAID
    /**
     * Loads the page into the bridge as for a fullscreen show; its own show is never called.
     */
    private val ad = MraidFullscreenAdImpl(activity, adm)
    override val webView get() = ad.bridge.webView
    override val isLoaded: StateFlow<Boolean> get() = ad.isLoaded
    private var controller: MraidFullscreenController? = null

    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        ad.load(timeout, listener)
    }

    override fun start(listener: AdShowListener?): () -> Unit {
        // A controller of an earlier show would answer the page's commands a second time.
        controller?.destroy()
        val controller = MraidFullscreenController(ad.bridge, options, listener, externalLinkHandler, MraidPlacementType.Inline, ::hide)
        this.controller = controller
        controller.start()
        return controller::dismiss
    }

    override fun destroy() {
        super.destroy()
        controller?.destroy()
        ad.destroy()
    }
}

/**
 * A static HTML ad in the banner; a tapped link opens a custom tab and calls onClick when it opened.
 */
internal class StaticBanner(
    activity: Activity,
    adm: String,
    options: AdWebViewOptions,
) : AdWebViewBanner(activity, options) {
    override val creativeType = CreativeType.STATIC
    /**
     * Load callbacks run on the main thread. Destroy cancels this scope, which stops a pending load.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var showListener: AdShowListener? = null
    override val webView = StaticWebView(activity) { url ->
        if (externalLinkHandler(url)) showListener?.onClick()
    }
    private val staticAdLoad = StaticAdLoad(adm = adm, scope = scope, staticWebView = webView)
    override val isLoaded: StateFlow<Boolean> get() = staticAdLoad.isLoaded

    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        staticAdLoad.load(timeout, listener)
    }

    override fun start(listener: AdShowListener?): () -> Unit {
        showListener = listener
        return ::hide
    }

    override fun destroy() {
        super.destroy()
        scope.cancel()
        webView.destroy()
    }
}
