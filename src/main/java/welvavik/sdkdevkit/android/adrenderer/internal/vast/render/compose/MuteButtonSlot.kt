package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Signature of the mute button slot.
 *
 * @param isVisible whether the button is currently visible.
 * @param isMuted whether the player is currently muted.
 * @param onMuteChange callback receiving the new muted state.
 */
typealias MuteButtonSlotScope = @Composable BoxScope.(isVisible: Boolean, isMuted: Boolean, onMuteChange: (Boolean) -> Unit) -> Unit

/** Object holding the default mute button slot ([defaultMuteButton]). */
object MuteButtonSlot {
    /**
     * Composable accessor. Implementations of the returned slot report the new muted state through
     * onMuteChange rather than toggling it themselves.
     */
    @Composable operator fun invoke(): MuteButtonSlotScope = defaultMuteButton()
}
