package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

/**
 * Signature of the progress bar slot.
 *
 * @param isVisible whether the progress bar is currently visible.
 * @param progress current playback progress.
 */
typealias ProgressBarSlotScope = @Composable BoxScope.(isVisible: Boolean, progress: PlaybackProgress) -> Unit

/** Object holding the default progress bar slot ([defaultProgressBar]). */
object ProgressBarSlot {
    /**
     * Composable accessor for the progress slot. Each call hands the slot a PlaybackProgress along
     * with isVisible.
     */
    @Composable operator fun invoke(): ProgressBarSlotScope = defaultProgressBar()
}
