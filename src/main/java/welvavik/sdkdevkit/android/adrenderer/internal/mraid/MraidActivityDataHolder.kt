/*
 * Keeps a fullscreen MRAID controller and an activity in one process-wide object through weak
 * references, so storing them here does not keep them alive, and their getters return null once
 * either is collected. A nullable factory builds the renderer View from a WebView, a close delay
 * in seconds, a close-state flow and a close callback.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.ref.WeakReference

/**
 * Holder for MRAID controller, activity, and renderer factory over an activity lifecycle.
 */
internal object MraidActivityDataHolder {

    var weakController: MraidFullscreenController?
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
     * Held by a strong reference, unlike the two fields above, so it stays set until it is
     * assigned null.
     */
    var mraidRenderer: ((
        context: Context,
        webView: WebView,
        closeDelaySeconds: Int,
        canClose: MutableStateFlow<Boolean>,
        onClose: () -> Unit,
    ) -> View)? = null

    private var controllerRef = WeakReference<MraidFullscreenController?>(null)

    private var activityRef = WeakReference<Activity?>(null)
}
