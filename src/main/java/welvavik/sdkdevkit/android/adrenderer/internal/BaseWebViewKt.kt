/*
 * Loads HTML strings into a WebView as UTF-8 text/html, resolving relative URLs against a fixed
 * HTTPS base.
 */
@file:JvmName("BaseWebViewKt")

package welvavik.sdkdevkit.android.adrenderer.internal

import android.webkit.WebView

private const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net"

internal fun WebView.loadDataWithDefaultBaseUrl(data: String) {
    loadDataWithBaseURL(
        DEFAULT_BASE_URL,
        data,
        "text/html",
        "utf-8",
        null,
    )
}
