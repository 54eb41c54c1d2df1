package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Signature of the replay button slot.
 *
 * @param enabled whether the replay button should be enabled.
 * @param onClick callback to trigger replay.
 */
typealias ReplayButtonSlotScope = @Composable BoxScope.(enabled: Boolean, onClick: () -> Unit) -> Unit

/** Object holding the default replay button slot ([defaultReplayButton]). */
object ReplayButtonSlot {
    @Composable operator fun invoke(): ReplayButtonSlotScope = defaultReplayButton()
}
