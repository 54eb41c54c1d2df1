package welvavik.sdkdevkit.android.adrenderer.internal.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable

/**
 * Dark colours, so the default controls read well over the black ad background.
 */
@Composable
internal fun Theme(content: @Composable () -> Unit) {
    MaterialTheme(colors = darkColors(), content = content)
}
