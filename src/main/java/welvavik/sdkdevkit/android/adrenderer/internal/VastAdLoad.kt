package welvavik.sdkdevkit.android.adrenderer.internal

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad

internal class VastAdLoad(
    private val adm: String,
    private val scope: CoroutineScope,
    private val vastAdLoader: VastAdLoader
) : AdLoad {

    private val _isLoaded = MutableStateFlow(false)
    override val isLoaded: StateFlow<Boolean> = _isLoaded

    /**
     * The loaded ad; null until a load succeeds.
     */
    var vastAd: Ad? = null
        private set

    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        // Returns at once; listener callbacks run later inside scope.
        scope.launch {
            // Unit stands for "no ad", so that null here means only that the timeout elapsed.
            val loadResult = withTimeoutOrNull(timeout) {
                vastAdLoader(adm) ?: Unit
            }

            when (loadResult) {
                null -> listener?.onLoadTimeout()
                is Ad -> {
                    // Set before onLoad so the listener sees the ad and true.
                    vastAd = loadResult
                    _isLoaded.value = true
                    listener?.onLoad()
                }
                else -> listener?.onLoadError()
            }
        }
    }
}
