/*
 * Opens each link in a custom tab from the held activity and reports whether launching succeeded.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity

internal class ExternalLinkHandlerImpl(private val activity: Activity) : ExternalLinkHandler {

    override operator fun invoke(uri: String): Boolean {
        return activity.tryStartCustomTabs(uri)
    }
}
