/*
 * Drives one companion ad. At construction it prepares the companion's resource, either an image
 * URL or a WebView loaded and stored in WebViewRepository, and exposes it as a StateFlow. Display,
 * click and load-error callbacks then become tracking pings, external link opens and
 * CompanionControllerEvent emissions on the main thread. Taps on the companion and links opened
 * inside its page both go through clickThrough. destroy stops pending emissions and frees the
 * WebView, which otherwise stays in the repository.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import android.app.Activity
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.WebViewRepository
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.VastWebView
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.loadVastResource

internal class CompanionControllerImpl(
    companionState: CompanionState,
    activity: Activity,
    private val externalLinkHandler: ExternalLinkHandler,
) : CompanionController {

    /**
     * Main-thread scope used only to emit events; destroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val companion = companionState.companion

    private val tracker = CompanionVastTracker(
        clickTracking = companion.clickTracking,
        creativeViewTracking = companion.creativeViewTracking,
    )

    /**
     * Created with no replay or buffer, so a late collector never sees earlier events.
     */
    private val _event = MutableSharedFlow<CompanionControllerEvent>()
    override val event: Flow<CompanionControllerEvent> = _event

    /**
     * The resource is prepared once, eagerly, so the page starts loading before it is shown; links
     * in the page are tracked and opened like a tap, and main-frame load failures call onError.
     */
    override val resource: StateFlow<PreparedVastResource> = MutableStateFlow(
        prepareVastResource(activity, companion.resource, companion.widthPx, companion.heightPx, ::clickThrough, ::onError)
    )

    override fun onError() {
        onEvent(CompanionControllerEvent.Error)
    }

    /**
     * Does nothing when the companion has no click-through URL.
     */
    override fun onClickThrough() {
        companion.clickThroughUrl?.let(::clickThrough)
    }

    /**
     * Order matters: the click is tracked and the link opened before the event is sent out.
     */
    private fun clickThrough(url: String) {
        tracker.trackClick()
        externalLinkHandler(url)
        onEvent(CompanionControllerEvent.ClickThrough)
    }

    override fun onDisplayStarted() {
        // Pings on every call; nothing here guards against a second creativeView ping.
        tracker.trackCreativeView()
        onEvent(CompanionControllerEvent.DisplayStarted)
    }

    // Events with no collector are dropped, as in AdControllerImpl.
    private fun onEvent(event: CompanionControllerEvent): Job = scope.launch {
        _event.emit(event)
    }

    override fun destroy() {
        // Cancelling first means no event can be emitted once the WebView is gone.
        scope.cancel()
        releaseVastResource(resource.value)
    }
}

/**
 * A static image is shown by URL; HTML, iframe and script resources are loaded into a VastWebView
 * kept in WebViewRepository. A link the page opens goes to [onLinkClick] instead of loading in
 * the view, and a failed load of the page to [onError].
 */
internal fun prepareVastResource(
    activity: Activity,
    vastResource: VastResource,
    widthPx: Int,
    heightPx: Int,
    onLinkClick: (url: String) -> Unit,
    onError: () -> Unit = {},
): PreparedVastResource =
    if (vastResource is VastResource.Static && vastResource.resource.creativeType == CreativeType.Image) {
        // Width and height are passed through and may be 0 when unknown.
        PreparedVastResource.Image(vastResource.resource.resource, widthPx, heightPx)
    } else {
        val webView = VastWebView(activity)
        // The client is set before loading so the very first navigation the page starts is
        // intercepted.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                onLinkClick(request.url.toString())
                // Returning true keeps the WebView from navigating, so the ad page stays in place.
                return true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a failure of the page itself reports an error; a failed sub-resource inside
                // the page does not.
                if (request.isForMainFrame) onError()
            }
        }
        webView.loadVastResource(vastResource, widthPx, heightPx)
        PreparedVastResource.Html(WebViewRepository.put(webView))
    }

/**
 * Destroys the WebView of an HTML resource and drops it from WebViewRepository.
 */
internal fun releaseVastResource(preparedVastResource: PreparedVastResource?) {
    if (preparedVastResource is PreparedVastResource.Html) {
        // Destroyed before removal while the id still resolves; an id no longer in the repository
        // destroys nothing.
        WebViewRepository.cache[preparedVastResource.webViewId]?.destroy()
        WebViewRepository.remove(preparedVastResource.webViewId)
    }
}
