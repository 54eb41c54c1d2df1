/*
 * Renders one control that shows a countdown number, an icon button or a text button, chosen by
 * the CountdownButtonPart passed in, and crossfades whenever a different part arrives. The caller
 * drives the countdown by passing new parts; onClick and enabled reach only the icon and text
 * variants.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

@Composable
internal fun CountdownButton(
    countdownButtonPart: CountdownButtonPart,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE
) {
    // Crossfade compares successive targetState values, so a new part that is unequal to the old
    // one, even a different seconds value, animates out the old content and animates in the new.
    Crossfade(
        targetState = countdownButtonPart,
        modifier = modifier
    ) { part ->
        val textStyle = MaterialTheme.typography.h6
        when (part) {
            is CountdownButtonPart.Countdown -> {
                // When the countdown is hidden nothing is composed, so no size-reserving Box is
                // drawn and that frame is empty.
                if (part.visible) {
                    Box(
                        modifier = Modifier.size(size),
                        contentAlignment = Alignment.Center
                    ) {
                        // The explicit fontSize overrides the h6 style's size, while the style
                        // still supplies weight and family.
                        Text(
                            text = part.seconds.toString(),
                            color = color,
                            fontSize = fontSize,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            style = textStyle
                        )
                    }
                }
            }
            is CountdownButtonPart.IconButton -> {
                // This branch passes the part's own icon and background settings and forwards the
                // caller's click and enabled state.
                GenericIconButton(
                    painter = part.painter,
                    onClick = onClick,
                    enabled = enabled,
                    contentDescription = part.contentDescription,
                    color = color,
                    size = size,
                    iconSize = part.iconSize,
                    backgroundShape = part.backgroundShape,
                    backgroundColor = part.backgroundColor
                )
            }
            is CountdownButtonPart.TextButton -> {
                // Setting disabledContentColor to the same color keeps a disabled button looking
                // like an enabled one; only clicks are blocked.
                TextButton(
                    onClick = onClick,
                    enabled = enabled,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = color,
                        disabledContentColor = color
                    )
                ) {
                    // No color is set here, so the text takes its color from the button's
                    // contentColor.
                    Text(
                        text = part.text,
                        fontSize = fontSize,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = textStyle
                    )
                }
            }
        }
    }
}
