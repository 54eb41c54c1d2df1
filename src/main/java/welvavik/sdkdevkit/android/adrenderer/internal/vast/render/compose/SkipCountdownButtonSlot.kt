package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Signature of the skip/countdown button slot.
 *
 * @param remainingSeconds how many seconds remain before the skip button becomes usable.
 * @param onClick callback for clicking the button.
 */
typealias SkipCountdownButtonSlotScope = @Composable BoxScope.(remainingSeconds: Int, onClick: () -> Unit) -> Unit

/** Object holding the default skip/countdown button slot ([defaultAdSkipCountdownButton]). */
object SkipCountdownButtonSlot {
    /**
     * Composable accessor for the skip slot. The slot gets only remainingSeconds and onClick, with
     * no enabled flag, unlike the close slot.
     */
    @Composable operator fun invoke(): SkipCountdownButtonSlotScope = defaultAdSkipCountdownButton()
}
