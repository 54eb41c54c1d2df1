package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

import welvavik.sdkdevkit.android.adrenderer.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.ui.HideSystemUI
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

@Composable
internal fun Activity.VastInterstitial(
    adController: AdController,
    VastRenderer: (Context, AdViewModel) -> View = defaultVastRenderer(),
) {
    // The factory runs only when the view is first created, not on recomposition.
    AndroidView(factory = { ctx -> VastRenderer(ctx, adController) })

    // Back presses are intercepted so closing always goes through adController.onClose.
    BackHandler { adController.onClose() }
    HideSystemUI(this)
}

/**
 * Shows the VAST ad of the controller in VastActivityDataHolder full screen with its renderer.
 */
internal class VastActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controller = VastActivityDataHolder.weakController
        val renderer = VastActivityDataHolder.vastRenderer
        // Both are gone once the show ended, e.g. when the system restores this activity later.
        if (controller == null || renderer == null) {
            finish()
            return
        }
        VastActivityDataHolder.weakActivity = this
        setContent {
            VastInterstitial(controller, renderer)
        }
    }

    // A configuration change destroys the activity without finishing it, and the show goes on.
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && VastActivityDataHolder.weakActivity == this) {
            VastActivityDataHolder.isActivityGone.value = true
        }
    }

    companion object {
        /**
         * Shows [vastAd] in a VastActivity started from [activity] and hands each event of its
         * controller to [onEvent]. Returns after Dismiss, or once the activity is gone, with the
         * activity finished and the controller destroyed.
         */
        suspend fun showAd(
            vastAd: Ad,
            activity: Activity,
            options: VastOptions,
            onEvent: (AdControllerEvent) -> Unit,
        ) {
            val controller = AdController(vastAd, activity, options)
            VastActivityDataHolder.weakController = controller
            VastActivityDataHolder.vastRenderer = options.VastRenderer
            VastActivityDataHolder.isActivityGone.value = false
            try {
                activity.startActivity(Intent(activity, VastActivity::class.java))
                controller.show()
                // An activity gone counts as Dismiss: the ad is no longer visible.
                merge(
                    controller.event,
                    VastActivityDataHolder.isActivityGone.filter { it }.map { AdControllerEvent.Dismiss },
                )
                    .onEach { onEvent(it) }
                    .first { it == AdControllerEvent.Dismiss }
            } finally {
                VastActivityDataHolder.weakActivity?.finish()
                VastActivityDataHolder.weakActivity = null
                VastActivityDataHolder.vastRenderer = null
                controller.destroy()
            }
        }
    }
}

/**
 * Holder for the VAST controller, activity and renderer over one show, in the manner of
 * MraidActivityDataHolder.
 */
private object VastActivityDataHolder {

    /**
     * Held weakly; showAd holds the controller for the whole show.
     */
    var weakController: AdController?
        get() = controllerRef.get()
        set(value) {
            controllerRef = WeakReference(value)
        }

    var weakActivity: Activity?
        get() = activityRef.get()
        set(value) {
            activityRef = WeakReference(value)
        }

    /**
     * Held strongly until the show ends.
     */
    var vastRenderer: ((Context, AdViewModel) -> View)? = null

    /**
     * True once the activity of the current show finished and was destroyed.
     */
    val isActivityGone = MutableStateFlow(false)

    private var controllerRef = WeakReference<AdController?>(null)

    private var activityRef = WeakReference<Activity?>(null)
}
