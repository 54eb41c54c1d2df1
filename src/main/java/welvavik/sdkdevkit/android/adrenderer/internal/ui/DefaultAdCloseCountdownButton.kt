/*
 * Builds a composable BoxScope lambda that shows a close-countdown button with an animation,
 * aligned inside the box, padded, and kept clear of display cutouts. The styling parameters are
 * captured once, when the factory is called. On each call, the returned lambda receives the
 * visibility, the starting seconds, the close flag and the two callbacks. It forwards all of
 * these, with the captured styling, to AdCloseCountdownButton.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

@Composable
public fun defaultAdCloseCountdownButton(
    alignment: Alignment = Alignment.TopEnd,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE,
    showCountdown: Boolean = true,
    afterCountdownButtonPart: CountdownButtonPart = adCloseAfterCountdownIcon(),
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(
    visible: Boolean,
    initialSecondsLeft: Int,
    canClose: Boolean,
    onCloseDelayPassed: () -> Unit,
    onClose: () -> Unit
) -> Unit = { visible, initialSecondsLeft, canClose, onCloseDelayPassed, onClose ->
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier
            .align(alignment)
            .displayCutoutPadding()
            .padding(padding),
    ) {
        // Keyed on both callbacks, so the combined action is rebuilt only when either one changes,
        // which keeps the lambda stable across recompositions.
        val onCloseAction: () -> Unit = remember(onClose, extraOnClick) {
            {
                // onClose always runs first; if extraOnClick is null, the second call is simply
                // skipped.
                onClose()
                extraOnClick?.invoke()
            }
        }

        AdCloseCountdownButton(
            initialSecondsLeft = initialSecondsLeft,
            onCountdownFinished = onCloseDelayPassed,
            onClose = onCloseAction,
            canCloseAfterCountdown = canClose,
            color = color,
            size = size,
            fontSize = fontSize,
            showCountdown = showCountdown,
            afterCountdownButtonPart = afterCountdownButtonPart,
        )
    }
}
