/*
 * Displays an ad WebView full screen with a close countdown button, bridging Compose state and a
 * classic View. AdWebViewScreen owns a MutableStateFlow that says whether closing is allowed and
 * passes it to a renderer factory that returns a View. The default renderer builds a ComposeView
 * whose local MutableState is copied into that flow whenever it changes. When the countdown
 * finishes, the button sets the state to true. The close button and the back gesture both go
 * through fireOnClose, which forwards only while the flow holds true.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.flow.MutableStateFlow
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme

@Composable
public fun Activity.AdWebViewScreen(
    webView: WebView,
    closeDelaySeconds: Int,
    onClose: () -> Unit,
    AdWebViewRenderer: (
        Context,
        WebView,
        closeDelaySeconds: Int,
        canClose: MutableStateFlow<Boolean>,
        onClose: () -> Unit
    ) -> View = defaultAdWebViewRenderer(),
) {
    // Keyed on closeDelaySeconds, so a new delay creates a new flow. A delay of 0 starts closable,
    // while a delay of 5 starts false until the countdown callback flips it.
    val canCloseStateFlow: MutableStateFlow<Boolean> = remember(closeDelaySeconds) {
        MutableStateFlow(closeDelaySeconds == 0)
    }

    // Closing is only forwarded once the ad allows it.
    fun fireOnClose() {
        if (canCloseStateFlow.value) {
            onClose()
        }
    }

    // The factory runs when the view is created. The renderer gets the close callback already
    // wrapped by fireOnClose, so a button close is gated the same way as a back press.
    AndroidView(
        factory = { context ->
            AdWebViewRenderer(
                context,
                webView,
                closeDelaySeconds,
                canCloseStateFlow,
                { fireOnClose() },
            )
        },
    )
    // Back presses are intercepted even while closing is blocked. Until canClose becomes true they
    // are swallowed and nothing happens.
    BackHandler {
        fireOnClose()
    }

    HideSystemUI(this)
}

@Composable
public fun AdWebViewRenderer(
    webView: WebView,
    closeDelaySeconds: Int,
    canClose: MutableState<Boolean>,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black,
    AdCloseCountdownButton: (@Composable BoxScope.(
        show: Boolean,
        countdownSeconds: Int,
        canClose: Boolean,
        onCountdownFinished: () -> Unit,
        onClose: () -> Unit,
    ) -> Unit)? = defaultAdCloseCountdownButton(),
) {
    // The Box draws the button after the WebView, so the button sits on top of it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        AdWebView(
            webView = webView,
            modifier = Modifier.fillMaxSize()
        )

        // ---------------------------------------------------------------------------------
        // Close Button
        // ---------------------------------------------------------------------------------

        AdCloseCountdownButton?.let {
            // The arguments are passed by position: show is always true, then closeDelaySeconds as
            // the countdown, then the current canClose value, then the finish callback, then
            // onClose.
            it(
                true,
                closeDelaySeconds,
                canClose.value,
                remember(canClose) {
                    {
                        // Marks the ad closable when the countdown finishes. In the default
                        // renderer this write reaches the shared flow through snapshotFlow.
                        canClose.value = true
                    }
                },
                onClose,
            )
        }
    }
}

/**
 * Returns a default implementation of the Ad rendering with a close countdown button.
 */
public fun defaultAdWebViewRenderer(
    backgroundColor: Color = Color.Black,
    AdCloseCountdownButton: @Composable () -> (@Composable BoxScope.(
        show: Boolean,
        countdownSeconds: Int,
        canClose: Boolean,
        onCountdownFinished: () -> Unit,
        onClose: () -> Unit,
    ) -> Unit)? = { defaultAdCloseCountdownButton() },
): (
    context: Context,
    webView: WebView,
    closeDelaySeconds: Int,
    canClose: MutableStateFlow<Boolean>,
    onClose: () -> Unit
) -> View = { context, webView, closeDelaySeconds, canClose, onClose ->
    ComposeView(context).apply {
        setContent {
            Theme {
                // Seeded once from the flow. Only later changes to this state are pushed into the
                // flow, not the other way round.
                val canCloseMutableState = remember {
                    mutableStateOf(canClose.value)
                }
                // The Unit key starts this collector once for the composition's lifetime.
                // snapshotFlow emits the current value first and then every change.
                LaunchedEffect(Unit) {
                    snapshotFlow {
                        canCloseMutableState.value
                    }.collect {
                        canClose.value = it
                    }
                }
                // AdCloseCountdownButton is a composable factory, so it is called here inside the
                // composition to get the button lambda.
                AdWebViewRenderer(
                    webView = webView,
                    closeDelaySeconds = closeDelaySeconds,
                    canClose = canCloseMutableState,
                    onClose = onClose,
                    backgroundColor = backgroundColor,
                    AdCloseCountdownButton = AdCloseCountdownButton(),
                )
            }
        }
    }
}
