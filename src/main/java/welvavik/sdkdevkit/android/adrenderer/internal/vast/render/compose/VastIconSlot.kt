package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

/**
 * Signature of the VAST icon slot.
 *
 * @param icon prepared icon resource to use.
 * @param sendViewedEvent callback to report that the icon was viewed.
 * @param sendClickEvents callback to report that the icon was clicked.
 */
typealias VastIconSlotScope = @Composable BoxScope.(icon: PreparedVastResource?, sendViewedEvent: () -> Unit, sendClickEvents: () -> Unit) -> Unit

/** Object holding the default VAST icon slot ([defaultVastIcon]). */
object VastIconSlot {
    /**
     * Composable accessor for the icon slot. The icon parameter is nullable, so any slot
     * implementation has to handle a null icon.
     */
    @Composable operator fun invoke(): VastIconSlotScope = defaultVastIcon()
}
