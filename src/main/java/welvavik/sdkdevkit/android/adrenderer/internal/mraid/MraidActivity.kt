package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import welvavik.sdkdevkit.android.adrenderer.internal.ui.AdWebViewScreen

/**
 * Shows the MRAID ad of the controller in MraidActivityDataHolder full screen with the close
 * countdown.
 */
internal class MraidActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controller = MraidActivityDataHolder.weakController
        val renderer = MraidActivityDataHolder.mraidRenderer
        // Both are gone once the show ended, e.g. when the system restores this activity later.
        if (controller == null || renderer == null) {
            finish()
            return
        }
        MraidActivityDataHolder.weakActivity = this
        // One recreated after a configuration change keeps the show already running.
        if (savedInstanceState == null) controller.start()
        setContent {
            AdWebViewScreen(controller.webView, controller.options.closeDelaySeconds, controller::dismiss, renderer)
        }
    }
}
