/*
 * Defines how native code and MRAID content in a WebView talk: commands from the page arrive on a
 * shared flow, page-load and unrecoverable-error status come as state flows, and the send methods
 * carry readiness, metrics, supported features, view state, placement, viewability and errors to
 * the page.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.webkit.WebView
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.Destroyable

internal interface MraidBridge: Destroyable {

    /**
     * A SharedFlow carries a stream of emissions, while the two StateFlow flags below always hold
     * one current value that collectors read at once.
     */
    val mraidJsCommands: SharedFlow<MraidJsCommand>
    val isMraidHtmlPageLoaded: StateFlow<Boolean>
    val hasUnrecoverableError: StateFlow<Boolean>
    val webView: WebView

    suspend fun loadMraidHtml(mraidHtml: String) : Boolean

    fun sendMraidReady()
    fun sendMraidScreenMetrics(screenMetrics: MraidScreenMetrics)
    fun sendMraidSupports(
        sms: Boolean,
        tel: Boolean,
        calendar: Boolean,
        storePicture: Boolean,
        inlineVideo: Boolean,
    )
    fun sendMraidViewState(state: MraidViewState)
    fun sendMraidPlacementType(placementType: MraidPlacementType)
    fun sendMraidIsViewable(isViewable: Boolean)
    fun sendMraidError(command: MraidJsCommand, msg: String)
}
