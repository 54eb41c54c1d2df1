/*
 * Content for an animated-visibility slot that draws VastProgressBar. It passes on, unchanged, the
 * playing flag, the playback progress and the color given at construction.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

internal class ProgressBarContent(
    private val isPlaying: Boolean,
    private val progress: PlaybackProgress,
    private val color: Color
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        VastProgressBar(
            isPlaying = isPlaying,
            progress = progress,
            color = color
        )
    }
}
