/*
 * Wraps one fullscreen ad that shows VAST, MRAID or static markup, with the kind chosen from
 * creativeType or resolved from the markup. load runs prepareAd on the main scope: it resolves the
 * type, ends the previous child, creates the matching child and copies the child's isLoaded and
 * isAdDisplaying into this object's own flows. Only then is load forwarded to the child. show
 * sends the matching slice of AggregatedOptions to whichever child exists and reports a show error
 * when none does.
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.AdShowListener
import welvavik.sdkdevkit.android.adrenderer.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import welvavik.sdkdevkit.android.adrenderer.AggregatedOptions
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.VastAdShowListener
import welvavik.sdkdevkit.android.adrenderer.VastOptions
import kotlin.time.Duration

/**
 * Accepts all supported ad types. Decides the most suitable type on [load] operation.
 */
class AggregatedFullscreenAd(
    private val activity: Activity,
    override var creativeType: CreativeType? = null,
    private val adm: String,
) : FullscreenAd<AggregatedAdShowListener, AggregatedOptions> {
    /**
     * Main dispatcher, so loading and flow mirroring run on the UI thread; destroy cancels it,
     * which also ends mirroring and any pending load.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var vastAd: FullscreenAd<VastAdShowListener, VastOptions>? = null
    private var mraidAd: FullscreenAd<AdShowListener, AdWebViewOptions>? = null
    private var staticAd: FullscreenAd<AdShowListener, AdWebViewOptions>? = null
    /**
     * Checks in VAST, MRAID, static order, the same order show uses.
     */
    private val ad get() = vastAd ?: mraidAd ?: staticAd
    /**
     * Collector jobs that copy the current child's flows; replaced on every prepareAd.
     */
    private var mirroring: List<Job> = emptyList()

    private val _isLoaded = MutableStateFlow(false)
    override val isLoaded: StateFlow<Boolean> get() = _isLoaded

    override val isAdDisplaying: StateFlow<Boolean> get() = _isAdDisplaying
    private val _isAdDisplaying = MutableStateFlow(false)

    private suspend fun prepareAd() {
        // Resolution runs off the main thread, and only when no type is set; storing the result
        // lets later loads skip it.
        val currentCreativeType = creativeType
            ?: withContext(Dispatchers.Default) {
                CreativeTypeResolver.resolve(adm).also { creativeType = it }
            }

        // A later load replaces the child of an earlier one, which ends here with its mirroring.
        mirroring.forEach { it.cancel() }
        ad?.destroy()

        // For any other type no child is created here.
        when (currentCreativeType) {
            CreativeType.VAST -> vastAd = VastFullscreenAd(activity, adm)
            CreativeType.MRAID -> mraidAd = MraidFullscreenAd(activity, adm)
            CreativeType.STATIC -> staticAd = StaticFullscreenAd(activity, adm)
            else -> Unit
        }

        // listOfNotNull drops the entries for a missing child, so mirroring can be empty.
        mirroring = listOfNotNull(
            ad?.isLoaded?.onEach { _isLoaded.value = it }?.launchIn(scope),
            ad?.isAdDisplaying?.onEach { _isAdDisplaying.value = it }?.launchIn(scope),
        )
    }

    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        scope.launch {
            prepareAd()
            // With no child the call is skipped and the listener receives no callback.
            ad?.load(timeout = timeout, listener = listener)
        }
    }

    override fun show(options: AggregatedOptions, listener: AggregatedAdShowListener?) {
        when {
            vastAd != null -> vastAd?.show(options.vastOptions, listener)
            mraidAd != null -> mraidAd?.show(options.mraidOptions, listener)
            staticAd != null -> staticAd?.show(options.staticOptions, listener)
            else -> listener?.onShowError()
        }
    }

    /**
     * The scope is cancelled first so mirroring stops before the child is destroyed; any load
     * after this never runs its body.
     */
    override fun destroy() {
        scope.cancel()
        ad?.destroy()
    }
}
