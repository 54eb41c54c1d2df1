/*
 * Loads MRAID markup into its own bridge and shows it full screen: show fills
 * MraidActivityDataHolder with a new controller and the options' renderer, then starts
 * MraidActivity. Only a successful load lets show go on; otherwise it reports onShowError. The
 * controller's close callback finishes the activity, clears the displaying flag and drops the held
 * renderer. The bridge is public, and MraidBanner uses it to show the loaded page inline.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.AdShowListener
import welvavik.sdkdevkit.android.adrenderer.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidActivityDataHolder
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidBridgeImpl
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidFullscreenController
import kotlin.time.Duration

internal class MraidFullscreenAdImpl(
    private val activity: Activity,
    private val adm: String,
) : FullscreenAd<AdShowListener, AdWebViewOptions> {
    override val creativeType = CreativeType.MRAID
    /**
     * Load callbacks run on the main thread. Destroy cancels this scope, which stops a pending load.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    val bridge = MraidBridgeImpl(activity)
    /**
     * Held here, as MraidActivityDataHolder holds it only weakly.
     */
    private var controller: MraidFullscreenController? = null
    private val _isLoaded = MutableStateFlow(false)
    private val _isAdDisplaying = MutableStateFlow(false)

    override val isLoaded: StateFlow<Boolean> = _isLoaded
    override val isAdDisplaying: StateFlow<Boolean> = _isAdDisplaying

    /**
     * Returns at once and the result comes on the main thread; on true, isLoaded is set before
     * onLoad, so the listener may call show from onLoad.
     */
    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        scope.launch {
            // Null here means the timeout elapsed and the load was cancelled.
            when (withTimeoutOrNull(timeout) { bridge.loadMraidHtml(adm) }) {
                null -> listener?.onLoadTimeout()
                true -> {
                    _isLoaded.value = true
                    listener?.onLoad()
                }
                false -> listener?.onLoadError()
            }
        }
    }

    override fun show(options: AdWebViewOptions, listener: AdShowListener?) {
        if (!isLoaded.value) {
            listener?.onShowError()
            return
        }
        // A controller of an earlier show would answer the page's commands a second time.
        controller?.destroy()
        // The close callback, run by the controller, finishes whichever activity the holder still
        // refers to and drops the renderer so the holder no longer keeps it.
        controller = MraidFullscreenController(bridge, options, listener, ExternalLinkHandler(activity)) {
            MraidActivityDataHolder.weakActivity?.finish()
            _isAdDisplaying.value = false
            MraidActivityDataHolder.mraidRenderer = null
        }
        // Set before startActivity, so the holder already has the controller and renderer when the
        // new activity is created.
        MraidActivityDataHolder.weakController = controller
        MraidActivityDataHolder.mraidRenderer = options.AdWebViewRenderer
        _isAdDisplaying.value = true
        activity.startActivity(Intent(activity, MraidActivity::class.java))
    }

    /**
     * Cancelling the scope first stops a pending load from reporting after the bridge is
     * destroyed.
     */
    override fun destroy() {
        scope.cancel()
        controller?.destroy()
        bridge.destroy()
    }
}
