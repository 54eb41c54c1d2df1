package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdCloseCountdownButton

/**
 * Signature of the close/countdown button slot.
 *
 * @param enabled whether the close/countdown button is currently enabled.
 * @param remainingSeconds how many seconds remain before the close button becomes usable.
 * @param closeButtonAvailable whether the countdown is finished.
 * @param onClick callback for clicking the button.
 * @param onClickWhenAvailable alternative callback for clicking the button.
 */
typealias CloseCountdownButtonSlotScope = @Composable BoxScope.(enabled: Boolean, remainingSeconds: Int, closeButtonAvailable: Boolean, onClick: () -> Unit, onClickWhenAvailable: () -> Unit) -> Unit

/** Object holding the default close/countdown button slot ([defaultAdCloseCountdownButton]). */
object CloseCountdownButtonSlot {
    /**
     * Unlike the other slot holders, the default here is imported from the internal ui package
     * instead of this package. The slot receives both onClick and onClickWhenAvailable, so the
     * choice between them is left to the slot.
     */
    @Composable operator fun invoke(): CloseCountdownButtonSlotScope = defaultAdCloseCountdownButton()
}
