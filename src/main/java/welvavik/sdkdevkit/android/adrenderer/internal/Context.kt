package welvavik.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Attempts to launch a custom tab URL using the [Context] object.
 *
 * @param uri The URI string of the URL to be opened in a custom tab.
 * @return Boolean indicating whether the custom tab URL was launched successfully.
 */
internal fun Context.tryStartCustomTabs(uri: String): Boolean {
    return try {
        val customTabsIntent = CustomTabsIntent.Builder()
            .setUrlBarHidingEnabled(true)
            .build()

        customTabsIntent.launchUrl(this, Uri.parse(uri))

        true
    } catch (ex: Exception) {
        // Any failure, such as no app being able to open the link, is logged and reported as false
        // instead of being thrown.
        Log.i("Welvavik", "tryStartCustomTabs exception: $ex")
        false
    }
}
