package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Signature of the CTA button slot.
 *
 * @param isVisible whether the button is currently visible.
 * @param onClick callback to invoke when the button is clicked.
 */
typealias CtaButtonSlotScope = @Composable BoxScope.(isVisible: Boolean, onClick: () -> Unit) -> Unit

/** Object holding the default CTA button slot ([defaultCTAButton]). */
object CtaButtonSlot {
    /**
     * Composable accessor for the CTA slot. Visibility is passed in as isVisible rather than by
     * leaving the slot uncomposed.
     */
    @Composable operator fun invoke(): CtaButtonSlotScope = defaultCTAButton()
}
