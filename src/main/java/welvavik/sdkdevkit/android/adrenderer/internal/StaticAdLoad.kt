/*
 * Loads ad markup into a static web view in the background, bounded by a timeout. It reports
 * success, error or timeout to an optional listener and sets isLoaded on success.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticWebView

internal class StaticAdLoad(
    private val adm: String,
    private val scope: CoroutineScope,
    private val staticWebView: StaticWebView
) : AdLoad {

    /**
     * This is the private mutable backing. Only the success path of load writes it, and nothing
     * resets it to false.
     */
    private val _isLoaded = MutableStateFlow(false)
    override val isLoaded: StateFlow<Boolean> = _isLoaded

    /**
     * Returns at once, because the work runs in a coroutine of the given scope.
     */
    override fun load(timeout: Duration, listener: AdLoad.Listener?) {
        scope.launch {
            // withTimeoutOrNull yields null when the timeout elapses, so the when below treats
            // null as a timeout rather than an error.
            val loadResult = withTimeoutOrNull(timeout) {
                staticWebView.loadHtml(adm)
            }

            when (loadResult) {
                null -> listener?.onLoadTimeout()
                true -> {
                    // Set before onLoad so a listener that reads isLoaded inside the callback
                    // already sees true.
                    _isLoaded.value = true
                    listener?.onLoad()
                }
                false -> listener?.onLoadError()
            }
        }
    }
}
