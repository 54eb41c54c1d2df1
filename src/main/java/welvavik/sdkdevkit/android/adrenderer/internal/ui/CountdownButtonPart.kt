/*
 * Sealed set of data holders for the countdown button area: a countdown with its seconds and
 * visibility, an icon button with its painter and styling, or a plain text button.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize

sealed class CountdownButtonPart {

    /**
     * Only carries the values; it does no timing itself.
     */
    class Countdown(
        val seconds: Int,
        val visible: Boolean,
    ) : CountdownButtonPart()

    class IconButton(
        val painter: Painter,
        val contentDescription: String?,
        val iconSize: DpSize,
        val backgroundShape: Shape,
        val backgroundColor: Color,
    ) : CountdownButtonPart()

    class TextButton(
        val text: String,
    ) : CountdownButtonPart()

}
