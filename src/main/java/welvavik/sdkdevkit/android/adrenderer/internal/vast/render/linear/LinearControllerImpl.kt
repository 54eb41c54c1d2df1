package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import kotlin.ranges.IntRange
import kotlin.ranges.LongRange

/**
 * Reversed ranges give 0, and partial seconds are dropped.
 */
private fun remainingSeconds(rangeMillis: LongRange): Int =
    ((rangeMillis.last - rangeMillis.first) / 1000)
        .coerceAtLeast(0L)
        .toInt()

private fun remainingSeconds(rangePercents: IntRange, durationMillis: Int): Int {
    val remainingPercents = (rangePercents.last - rangePercents.first).coerceAtLeast(0)
    // For example, 25..75 over 10000 ms is 50%, which is 5000.0 ms, so 5 s.
    val remainingMillis = remainingPercents * durationMillis / 100.0
    return (remainingMillis / 1000).toInt()
}
