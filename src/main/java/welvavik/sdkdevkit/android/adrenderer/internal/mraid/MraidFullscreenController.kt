package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.content.pm.ActivityInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welvavik.sdkdevkit.android.adrenderer.AdShowListener
import welvavik.sdkdevkit.android.adrenderer.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler

/**
 * Runs the bridge for one show: full screen in MraidActivity, which it reaches through
 * MraidActivityDataHolder.weakActivity, or inline in a banner.
 */
internal class MraidFullscreenController(
    private val bridge: MraidBridge,
    val options: AdWebViewOptions,
    private val listener: AdShowListener?,
    private val externalLinkHandler: ExternalLinkHandler,
    private val placementType: MraidPlacementType = MraidPlacementType.Interstitial,
    private val onDismiss: () -> Unit,
) : Destroyable {

    /**
     * Immediate, so that started on the main thread, commands are collected before the page hears
     * it is ready.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)
    private val tracker = MraidViewVisualMetricsTracker(bridge.webView, bridge.webView.context, scope)

    val webView get() = bridge.webView

    /**
     * Called once, when the activity is first created, so that commands find the activity.
     */
    fun start() {
        bridge.mraidJsCommands.onEach(::onCommand).launchIn(scope)
        bridge.sendMraidPlacementType(placementType)
        bridge.sendMraidSupports(sms = false, tel = false, calendar = false, storePicture = false, inlineVideo = true)
        tracker.screenMetricsEvent.onEach { bridge.sendMraidScreenMetrics(it.value) }.launchIn(scope)
        tracker.isVisible.onEach(bridge::sendMraidIsViewable).launchIn(scope)
        bridge.sendMraidViewState(MraidViewState.Default)
        bridge.sendMraidReady()
    }

    fun dismiss() {
        bridge.sendMraidViewState(MraidViewState.Hidden)
        onDismiss()
    }

    override fun destroy() {
        scope.cancel()
        tracker.destroy()
    }

    private fun onCommand(command: MraidJsCommand) {
        when (command) {
            MraidJsCommand.Close -> dismiss()
            // onClick is reported only when the link opened.
            is MraidJsCommand.Open ->
                if (externalLinkHandler(command.url)) listener?.onClick()
                else bridge.sendMraidError(command, "Could not open ${command.url}")
            // Only an interstitial has an activity of its own to turn.
            is MraidJsCommand.SetOrientationProperties -> if (placementType == MraidPlacementType.Interstitial)
                MraidActivityDataHolder.weakActivity?.requestedOrientation = when (command.forceOrientation) {
                    MraidOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    MraidOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    MraidOrientation.None ->
                        if (command.allowOrientationChange) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        else ActivityInfo.SCREEN_ORIENTATION_LOCKED
                }
            is MraidJsCommand.Unsupported -> bridge.sendMraidError(command, "${command.name} is not supported")
        }
    }
}
