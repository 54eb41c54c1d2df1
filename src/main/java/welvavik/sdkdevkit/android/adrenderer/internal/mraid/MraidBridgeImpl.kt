package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Context
import android.graphics.Rect
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject
import welvavik.sdkdevkit.android.adrenderer.R

/**
 * Talks to the page's side of the bridge (res/raw/mraid_bridge.js): calls its mraidBridge object,
 * and reads its command URLs, which MraidWebView's client hands to [consumeMraidJsCommand].
 * WebView methods run on the main thread, so every send must be called there.
 */
internal class MraidBridgeImpl(context: Context) : MraidBridge, MraidJsCommandUrlSource {

    // Unbounded, so a command is never dropped while a collector is still busy with the last one.
    private val _mraidJsCommands = MutableSharedFlow<MraidJsCommand>(extraBufferCapacity = Channel.UNLIMITED)
    override val mraidJsCommands: SharedFlow<MraidJsCommand> = _mraidJsCommands

    override val webView = MraidWebView(context, this)
    override val isMraidHtmlPageLoaded get() = webView.isLoaded
    override val hasUnrecoverableError get() = webView.hasUnrecoverableError

    // Every mraid: URL is consumed, so the WebView never navigates to one; a malformed one is dropped.
    override fun consumeMraidJsCommand(fromUrl: String): Boolean {
        if (!fromUrl.startsWith("${MraidJsCommand.SCHEME}:")) return false
        MraidJsCommand.from(fromUrl)?.let { _mraidJsCommands.tryEmit(it) }
        return true
    }

    // The bridge script comes first, so the mraid object exists before the creative's scripts run.
    override suspend fun loadMraidHtml(mraidHtml: String): Boolean {
        val bridgeJs = webView.resources.openRawResource(R.raw.mraid_bridge).bufferedReader().use { it.readText() }
        return webView.loadHtml("<script>$bridgeJs</script>$mraidHtml")
    }

    override fun sendMraidReady() = call("fireReady()")

    override fun sendMraidScreenMetrics(screenMetrics: MraidScreenMetrics) = with(screenMetrics) {
        call(
            "setScreenMetrics({currentPosition:${currentAdPosition.toJs()},defaultPosition:${defaultAdPosition.toJs()}," +
                "maxSize:${rootViewPosition.toJs()},screenSize:${screenSize.toJs()}})"
        )
    }

    override fun sendMraidSupports(
        sms: Boolean,
        tel: Boolean,
        calendar: Boolean,
        storePicture: Boolean,
        inlineVideo: Boolean,
    ) = call("setSupports({sms:$sms,tel:$tel,calendar:$calendar,storePicture:$storePicture,inlineVideo:$inlineVideo})")

    override fun sendMraidViewState(state: MraidViewState) = call("setState('${state.value}')")

    override fun sendMraidPlacementType(placementType: MraidPlacementType) =
        call("setPlacementType('${placementType.value}')")

    override fun sendMraidIsViewable(isViewable: Boolean) = call("setIsViewable($isViewable)")

    override fun sendMraidError(command: MraidJsCommand, msg: String) =
        call("fireError(${JSONObject.quote(msg)},'${command.name}')")

    override fun destroy() {
        webView.destroy()
    }

    private fun call(js: String) {
        webView.evaluateJavascript("mraidBridge.$js", null)
    }

    private fun Rect.toJs() = "{x:$left,y:$top,width:${width()},height:${height()}}"
}
