package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdCloseCountdownButton

/**
 * Signature of the close/countdown button slot.
 *
 * @param visible whether the close/countdown button is currently shown.
 * @param remainingSeconds how many seconds remain before the close button becomes usable.
 * @param closeButtonAvailable whether the ad may be closed now.
 * @param onCloseDelayPassed callback for the end of the countdown.
 * @param onClose callback for clicking the button.
 */
typealias CloseCountdownButtonSlotScope = @Composable BoxScope.(visible: Boolean, remainingSeconds: Int, closeButtonAvailable: Boolean, onCloseDelayPassed: () -> Unit, onClose: () -> Unit) -> Unit

/** Object holding the default close/countdown button slot ([defaultAdCloseCountdownButton]). */
object CloseCountdownButtonSlot {
    /**
     * Unlike the other slot holders, the default here is imported from the internal ui package
     * instead of this package. The slot tells the end of its countdown through onCloseDelayPassed
     * and a click through onClose.
     */
    @Composable operator fun invoke(): CloseCountdownButtonSlotScope = defaultAdCloseCountdownButton()
}
