/*
 * Hosts an existing WebView inside Compose. The AndroidView factory wraps it in a FrameLayout
 * where it fills the container, and a DisposableEffect keyed on the same WebView removes it from
 * its parent when the composable leaves composition or a different WebView is passed.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
internal fun AdWebView(
    webView: WebView,
    modifier: Modifier = Modifier
) {
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                // The background is made transparent so the content behind the composable shows
                // through, and visibility is forced to VISIBLE whatever state the WebView arrived
                // in.
                webView.apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    visibility = View.VISIBLE
                }

                // addView fails if the WebView already has a parent, so it must have been
                // detached, as onDispose below does, before this factory can run with it again.
                addView(
                    webView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        },
        modifier = modifier
    )

    DisposableEffect(webView) {
        onDispose {
            // Detach the WebView so it can be attached to another container later
            (webView.parent as? ViewGroup)?.removeView(webView)
        }
    }
}
