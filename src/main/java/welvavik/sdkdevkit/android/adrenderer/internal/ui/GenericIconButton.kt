/*
 * Wraps a Material IconButton so callers set the button size, icon size, tint and a shaped
 * background in one call.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize

/**
 * An icon on a shaped background; [color] tints the icon.
 */
@Composable
internal fun GenericIconButton(
    painter: Painter,
    onClick: () -> Unit,
    enabled: Boolean,
    contentDescription: String? = null,
    color: Color,
    size: DpSize,
    iconSize: DpSize,
    backgroundShape: Shape,
    backgroundColor: Color,
) {
    // size comes before background in the modifier chain, so the background shape fills the whole
    // button while the icon keeps its own iconSize inside it.
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .size(size)
            .background(backgroundColor, backgroundShape)
    ) {
        // A null contentDescription leaves the icon without a spoken label.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = color
        )
    }
}
