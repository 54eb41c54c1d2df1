/*
 * Wraps VAST loading and fullscreen playback behind the fullscreen ad interface. Loading is handed
 * to a VastAdLoad that shares this object's main-thread scope. show launches on that same scope,
 * reads the loaded ad and passes it to VastActivity. Playback events become listener callbacks and
 * a displaying flag, which turns true on the first display event. destroy cancels the shared
 * scope.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.VastAdShowListener
import welvavik.sdkdevkit.android.adrenderer.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import kotlin.time.Duration

internal class VastFullscreenAdImpl(
    private val activity: Activity,
    adm: String,
    loadVast: VastAdLoader,
) : FullscreenAd<VastAdShowListener, VastOptions> {
    override val creativeType = CreativeType.VAST
    /**
     * Main-dispatcher scope shared by loading and showing, so listener callbacks from show run on
     * the UI thread and destroy can stop both.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val vastAdLoad = VastAdLoad(
        adm = adm,
        scope = scope,
        vastAdLoader = loadVast,
    )
    private val _isAdDisplaying = MutableStateFlow(false)

    /**
     * The getter reads the loader's flag on each access rather than holding its own copy.
     */
    override val isLoaded: StateFlow<Boolean> get() = vastAdLoad.isLoaded
    override val isAdDisplaying: StateFlow<Boolean> = _isAdDisplaying

    override fun load(
        timeout: Duration,
        listener: AdLoad.Listener?
    ) {
        vastAdLoad.load(timeout, listener)
    }

    override fun show(options: VastOptions, listener: VastAdShowListener?) {
        scope.launch {
            val vastAd = vastAdLoad.vastAd
            // Calling show before a successful load reports a show error and never opens the
            // activity.
            if (vastAd == null) {
                listener?.onShowError()
                return@launch
            }
            try {
                VastActivity.showAd(vastAd, activity, options) { event ->
                    when (event) {
                        AdControllerEvent.LinearDisplayStarted -> onShow()
                        AdControllerEvent.CompanionDisplayStarted -> onShow()
                        AdControllerEvent.Skip -> listener?.onVastCompletionStatus(true)
                        AdControllerEvent.Complete -> listener?.onVastCompletionStatus(false)
                        AdControllerEvent.ClickThrough -> listener?.onClick()
                        AdControllerEvent.Error -> listener?.onShowError()
                        else -> {}
                    }
                }
            } finally {
                // The ad is no longer on screen once showing ends, whether normally or by failure.
                _isAdDisplaying.value = false
            }
        }
    }

    private fun onShow() {
        _isAdDisplaying.value = true
    }

    override fun destroy() {
        // Stops any coroutine still running on the scope shared with the loader.
        scope.cancel()
    }
}
