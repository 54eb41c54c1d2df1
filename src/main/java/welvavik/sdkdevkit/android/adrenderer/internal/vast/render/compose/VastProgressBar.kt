/*
 * Draws a thin Compose progress bar for ad playback as a rounded rectangle whose width follows an
 * animated ratio. Whenever the progress or the play state changes, the ratio jumps to the reported
 * position. While playing, it then fills linearly to full over the remaining milliseconds, so the
 * bar moves smoothly between sparse position updates. Two private extensions on PlaybackProgress
 * supply the starting ratio and the animation duration.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

@Composable
fun VastProgressBar(
    isPlaying: Boolean,
    progress: PlaybackProgress?,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary
) {
    val radius = 4f
    val currentProgress =
        remember { Animatable(progress?.getAsRatio() ?: 0f) }

    // A new progress value or play state cancels the running animation and restarts this block.
    LaunchedEffect(progress, isPlaying) {
        currentProgress.snapTo(progress?.getAsRatio() ?: 0f)

        if (isPlaying) {
            // Example: position 5000 of 20000 ms snaps to 0.25, then fills to 1 over 15000 ms.
            currentProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = progress?.getRemainingMillis() ?: 0,
                    easing = LinearEasing
                )
            )
        } else {
            // When paused, the bar holds at the snapped ratio.
            currentProgress.stop()
        }
    }

    Box(
        modifier = modifier
            .height(4.dp)
            .drawBehind {
                // The value is read inside the draw lambda, so each animation frame redraws the
                // bar without recomposing it.
                drawRoundRect(
                    color = color,
                    topLeft = Offset.Zero,
                    size = Size(
                        width = currentProgress.value * size.width,
                        height = size.height
                    ),
                    cornerRadius = CornerRadius(radius, radius)
                )
            }
    )
}

private fun PlaybackProgress.getAsRatio(): Float {
    return when (this) {
        is PlaybackProgress.Finished -> 1f
        is PlaybackProgress.Position -> {
            // An unknown zero duration shows an empty bar instead of dividing by zero.
            if (totalDurationMillis == 0L) 0f
            else currentPositionMillis.toDouble().div(totalDurationMillis).toFloat()
        }
    }
}

private fun PlaybackProgress.getRemainingMillis(): Int {
    return when (this) {
        is PlaybackProgress.Finished -> 0
        is PlaybackProgress.Position -> {
            // The position can run past the total, so the remaining time is clamped to at least 0.
            if (totalDurationMillis == 0L) 0
            else (totalDurationMillis - currentPositionMillis).coerceAtLeast(0).toInt()
        }
    }
}

@Preview
@Composable
private fun Preview() {
    MaterialTheme {

    }
}
