/*
 * Renders the call-to-action button through VastCTA. A click runs a CtaClickAction, which calls
 * the CTA callback and then any extra click handler.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class CtaButtonContent(
    private val imageUri: String,
    private val text: String,
    private val color: Color,
    private val onCTA: () -> Unit,
    private val extraOnClick: (() -> Unit)?
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Keyed on both callbacks, so the same action instance survives recomposition until either
        // callback changes.
        val onClick = remember(onCTA, extraOnClick) { CtaClickAction(onCTA, extraOnClick) }

        VastCTA(imageUri = imageUri, text = text, color = color, onClick = onClick)
    }
}
