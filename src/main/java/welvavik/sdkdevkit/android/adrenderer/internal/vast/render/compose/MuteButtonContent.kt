/*
 * Renders the mute toggle as a GenericIconButton whose icon follows the current mute state. A
 * click asks the owner to flip that state through a MuteClickAction, and any extra click handler
 * runs after the mute change. The button is enabled only while isPlaying is true.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import welvavik.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

internal class MuteButtonContent(
    private val mute: Boolean,
    private val muteIcon: Painter,
    private val unmuteIcon: Painter,
    private val onMuteChange: (Boolean) -> Unit,
    private val extraOnClick: (() -> Unit)?,
    private val isPlaying: Boolean,
    private val color: Color,
    private val size: DpSize,
    private val iconSize: DpSize,
    private val backgroundShape: Shape,
    private val backgroundColor: Color
)  {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val painter = if (mute) muteIcon else unmuteIcon
        // mute is a key because MuteClickAction captures it when created. Without it, a remembered
        // action would keep sending the opposite of a stale state.
        val muteAction = remember(onMuteChange, mute, extraOnClick) {
            MuteClickAction(onMuteChange, mute, extraOnClick)
        }
        GenericIconButton(
            painter = painter,
            onClick = muteAction,
            enabled = isPlaying,
            contentDescription = "mute/unmute",
            color = color,
            size = size,
            iconSize = iconSize,
            backgroundShape = backgroundShape,
            backgroundColor = backgroundColor,
        )
    }
}
