package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import welvavik.sdkdevkit.android.adrenderer.AggregatedOptions
import welvavik.sdkdevkit.android.adrenderer.Banner
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import kotlin.time.Duration

/**
 * Accepts all supported ad types, as AggregatedFullscreenAd does: on [load] it resolves a null
 * type from adm and holds the banner of that type inside itself.
 */
internal class AggregatedBanner(
    private val activity: Activity,
    override var creativeType: CreativeType?,
    private val adm: String,
    private val options: AggregatedOptions,
) : Banner<AggregatedAdShowListener>(activity) {
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * The banner of the resolved type; an aggregated listener is the listener of each of them.
     */
    private var banner: Banner<in AggregatedAdShowListener>? = null

    private val _isLoaded = MutableStateFlow(false)
    override val isLoaded: StateFlow<Boolean> get() = _isLoaded

    private val _isAdDisplaying = MutableStateFlow(false)
    override val isAdDisplaying: StateFlow<Boolean> get() = _isAdDisplaying

    private suspend fun prepareBanner() {
        val currentCreativeType = creativeType
            ?: withContext(Dispatchers.Default) {
                CreativeTypeResolver.resolve(adm).also { creativeType = it }
            }

        // An unrecognised type leaves it null, so load does nothing and show reports onShowError.
        banner = when (currentCreativeType) {
            CreativeType.VAST -> VastBanner(activity, adm, options.vastOptions)
            CreativeType.MRAID -> MraidBanner(activity, adm, options.mraidOptions)
            CreativeType.STATIC -> StaticBanner(activity, adm, options.staticOptions)
            null -> null
        }

        // Mirrors the child's state into this object's flows. The collectors run in scope, so
        // destroy stops them.
        banner?.let { child ->
            addView(child)
            child.isLoaded.onEach { _isLoaded.value = it }.launchIn(scope)
            child.isAdDisplaying.onEach { _isAdDisplaying.value = it }.launchIn(scope)
        }
    }

    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        scope.launch {
            // A later load reuses the banner made by the first one.
            if (banner == null) prepareBanner()
            banner?.load(timeout = timeout, listener = listener)
        }
    }

    override fun show(listener: AggregatedAdShowListener?) {
        val banner = banner
        if (banner != null) banner.show(listener) else listener?.onShowError()
    }

    override fun destroy() {
        // Cancelling first stops the mirroring before the child is destroyed, so the flag is reset
        // here.
        scope.cancel()
        banner?.destroy()
        removeAllViews()
        _isAdDisplaying.value = false
    }
}
