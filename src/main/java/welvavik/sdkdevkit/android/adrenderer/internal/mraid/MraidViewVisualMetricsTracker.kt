/*
 * Watches a view's layout changes and republishes its visibility and geometry as state flows. A
 * listener registered at construction debounces changes and then, on the main dispatcher, updates
 * visibility before metrics. Every metrics update mutates one shared MraidScreenMetrics and wraps
 * it in a fresh event. destroy() cancels pending work and unregisters the listener.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Context
import android.graphics.Rect
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import welvavik.sdkdevkit.android.adrenderer.Destroyable

internal class MraidViewVisualMetricsTracker(
    private val view: View,
    context: Context,
    scope: CoroutineScope
) : Destroyable {

    /**
     * Keeps the caller's Job, so cancelling that scope also cancels any pending debounced update.
     */
    private val _scope = scope + Dispatchers.Main
    private var updateJob: Job? = null
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        // Debounce layout changes: only the last one within 200 ms is published.
        updateJob?.cancel()
        updateJob = _scope.launch {
            delay(200)
            updateVisibility()
            updateRects(left, top, right, bottom)
        }
    }

    init {
        view.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Stays false until the first debounced layout update runs.
     */
    private val _isVisible = MutableStateFlow(false)
    val isVisible: StateFlow<Boolean> = _isVisible

    private val _screenMetrics = MraidScreenMetrics(context)

    private val _screenMetricsEvent = MutableStateFlow(MraidScreenMetricsEvent(_screenMetrics))
    val screenMetricsEvent: StateFlow<MraidScreenMetricsEvent> = _screenMetricsEvent

    override fun destroy() {
        updateJob?.cancel()
        view.removeOnLayoutChangeListener(layoutChangeListener)
    }

    private fun updateVisibility() {
        _isVisible.value = view.isShown
    }

    /**
     * All four positions get the same bounds, e.g. 10,20,330,270 gives 320x250.
     */
    private fun updateRects(left: Int, top: Int, right: Int, bottom: Int) {
        val rect = Rect(left, top, right, bottom)
        val width = rect.width()
        val height = rect.height()
        _screenMetrics.apply {
            setCurrentAdPosition(left, top, width, height)
            setDefaultAdPosition(left, top, width, height)
            setRootViewPosition(left, top, width, height)
            setScreenSize(width, height)
        }
        // A new wrapper is required because it uses reference equality, so StateFlow emits even
        // though the metrics object is the same.
        _screenMetricsEvent.value = MraidScreenMetricsEvent(_screenMetrics)
    }

    class MraidScreenMetricsEvent(
        val value: MraidScreenMetrics
    )
}
