/*
 * Renders the default replay button as a single icon button whose click runs the replay action and
 * then an extra callback. All appearance and behaviour are fixed in the constructor, and invoke
 * takes the enclosing AnimatedVisibilityScope so it can be used as animated-visibility content.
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

/**
 * Default replay button content shown inside the replay button's animated visibility.
 */
internal class DefaultReplayButtonContent(
    private val icon: Painter,
    private val onReplay: () -> Unit,
    private val extraOnClick: () -> Unit,
    private val canReplay: Boolean,
    private val color: Color,
    private val size: DpSize,
    private val iconSize: DpSize,
    private val backgroundShape: Shape,
    private val backgroundColor: Color,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Runs both callbacks on click; recreated only when either callback changes.
        val onClick = remember(onReplay, extraOnClick) {
            {
                // Replay is requested before the extra callback runs, so that callback sees the
                // replay already triggered.
                onReplay()
                extraOnClick()
            }
        }

        // canReplay only reaches the button as enabled; the click lambda itself does not check it.
        GenericIconButton(
            painter = icon,
            onClick = onClick,
            enabled = canReplay,
            color = color,
            size = size,
            iconSize = iconSize,
            backgroundShape = backgroundShape,
            backgroundColor = backgroundColor,
        )
    }
}
