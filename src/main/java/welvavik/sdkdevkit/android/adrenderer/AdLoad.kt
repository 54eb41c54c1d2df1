/*
 * Contract for loading an ad, with isLoaded as observable state and a listener for load outcomes.
 */
package welvavik.sdkdevkit.android.adrenderer

import kotlin.time.Duration

import kotlinx.coroutines.flow.StateFlow

interface AdLoad {
    val isLoaded: StateFlow<Boolean>

    /**
     * The timeout defaults to infinite; the listener has no default and may be null.
     */
    fun load(timeout: Duration = Duration.INFINITE, listener: Listener?)

    interface Listener {
        fun onLoad()
        fun onLoadTimeout()
        fun onLoadError()
    }
}
