/*
 * Shared Compose defaults for the ad buttons: a 24 dp square, 4 dp padding, and a circular
 * background in 20%-alpha gray.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

internal val DEFAULT_BUTTON_SIZE = 24.dp
internal val DEFAULT_AD_BUTTON_PADDING = 4.dp
/**
 * Unspecified leaves the font size to the surrounding text style.
 */
internal val DEFAULT_FONT_SIZE = TextUnit.Unspecified

internal val DEFAULT_BUTTON_DP_SIZE = DpSize(DEFAULT_BUTTON_SIZE, DEFAULT_BUTTON_SIZE)
internal val DEFAULT_ICON_BUTTON_BACKGROUND_COLOR = Color.Gray.copy(alpha = 0.2f)
internal val DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE = CircleShape
