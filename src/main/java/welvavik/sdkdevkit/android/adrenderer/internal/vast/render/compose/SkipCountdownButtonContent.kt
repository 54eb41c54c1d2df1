/*
 * Renders the skip button through CountdownButton. It shows either the post-countdown part or a
 * countdown part, chosen from the configured skip delay. The button is enabled only when skipping
 * is allowed at zero seconds. A click runs the skip callback and then any extra handler through a
 * remembered SkipClickAction.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import welvavik.sdkdevkit.android.adrenderer.internal.ui.CountdownButton
import welvavik.sdkdevkit.android.adrenderer.internal.ui.CountdownButtonPart

internal class SkipCountdownButtonContent(
    private val canSkipAfterSeconds: Int?,
    private val afterCountdownButtonPart: CountdownButtonPart,
    private val showCountdown: Boolean,
    private val onSkip: () -> Unit,
    private val extraOnClick: (() -> Unit)?,
    private val color: Color,
    private val size: DpSize,
    private val fontSize: TextUnit
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Only an exact 0 counts as immediate. A null or positive delay leaves the button
        // disabled.
        val isSkipAvailableImmediately = canSkipAfterSeconds == 0

        // For example, a delay of 5 yields Countdown(5, showCountdown), and null yields
        // Countdown(0, showCountdown).
        val part = if (isSkipAvailableImmediately) {
            afterCountdownButtonPart
        } else {
            CountdownButtonPart.Countdown(
                canSkipAfterSeconds ?: 0,
                showCountdown
            )
        }

        // Keyed on both callbacks, so the action instance stays the same across recompositions.
        val onClick = remember(onSkip, extraOnClick) { SkipClickAction(onSkip, extraOnClick) }

        CountdownButton(
            countdownButtonPart = part,
            modifier = Modifier,
            onClick = onClick,
            enabled = isSkipAvailableImmediately,
            color = color,
            size = size,
            fontSize = fontSize
        )
    }
}
