package welvavik.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Preferably destroy the ad using the [destroy] method to properly release used resources.
 */
open class BaseWebView(context: Context) : WebView(context.applicationContext) {
    /**
     * Detaching from the parent first keeps layouts from holding a destroyed WebView.
     */
    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        super.destroy()
    }
}
