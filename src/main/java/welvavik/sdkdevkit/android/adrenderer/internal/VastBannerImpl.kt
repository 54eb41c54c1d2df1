/*
 * Loads VAST markup through VastAdLoad. On show it builds a fresh AdController for the loaded ad,
 * handles that controller's events in the shared scope and adds the renderer's view to this
 * banner. Each show first tears down the previous controller, event job and views through hide,
 * and the Dismiss event runs the same hide. isAdDisplaying turns true only when a linear or
 * companion display starts, not when show is called.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.Banner
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import welvavik.sdkdevkit.android.adrenderer.VastAdShowListener
import welvavik.sdkdevkit.android.adrenderer.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import kotlin.time.Duration

/**
 * Shows the loaded VAST ad inside this view through options.VastRenderer over an AdController of
 * its own; its events reach the listener as in VastFullscreenAdImpl.
 */
internal class VastBannerImpl(
    private val activity: Activity,
    adm: String,
    private val options: VastOptions,
    loadVast: VastAdLoader,
) : Banner<VastAdShowListener>(activity) {
    override val creativeType = CreativeType.VAST
    /**
     * Destroy cancels this scope, which stops a pending load and the event collection.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val vastAdLoad = VastAdLoad(
        adm = adm,
        scope = scope,
        vastAdLoader = loadVast,
    )
    private var adController: AdController? = null
    private var eventJob: Job? = null
    private val _isAdDisplaying = MutableStateFlow(false)

    override val isLoaded: StateFlow<Boolean> get() = vastAdLoad.isLoaded
    override val isAdDisplaying: StateFlow<Boolean> = _isAdDisplaying

    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        vastAdLoad.load(timeout, listener)
    }

    /**
     * Checks vastAd rather than isLoaded; VastAdLoad sets both on the same success, so either
     * check gives the same result.
     */
    override fun show(listener: VastAdShowListener?) {
        val vastAd = vastAdLoad.vastAd
        if (vastAd == null) {
            listener?.onShowError()
            return
        }
        // The ad of an earlier show would keep playing beside the new one.
        hide()
        val controller = AdController(vastAd, activity, options)
        adController = controller
        // Events are handled on the main thread in scope; the job is kept so hide can stop this
        // collection alone without cancelling a load.
        eventJob = controller.event.onEach { event ->
            when (event) {
                AdControllerEvent.LinearDisplayStarted -> _isAdDisplaying.value = true
                AdControllerEvent.CompanionDisplayStarted -> _isAdDisplaying.value = true
                AdControllerEvent.Skip -> listener?.onVastCompletionStatus(true)
                AdControllerEvent.Complete -> listener?.onVastCompletionStatus(false)
                AdControllerEvent.ClickThrough -> listener?.onClick()
                AdControllerEvent.Error -> listener?.onShowError()
                // Closed through a renderer that offers close: the ad leaves the banner.
                AdControllerEvent.Dismiss -> hide()
                else -> {}
            }
        }.launchIn(scope)
        addView(options.VastRenderer(context, controller))
        controller.show()
    }

    /**
     * Stops the event job before destroying the controller, so events from the old controller are
     * no longer handled; it also works when nothing is shown and still resets the flag.
     */
    private fun hide() {
        eventJob?.cancel()
        removeAllViews()
        adController?.destroy()
        adController = null
        _isAdDisplaying.value = false
    }

    /**
     * Cancelling the scope stops a pending load; hide then releases the controller and removes the
     * views.
     */
    override fun destroy() {
        scope.cancel()
        hide()
    }
}
