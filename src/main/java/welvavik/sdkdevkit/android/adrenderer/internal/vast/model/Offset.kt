/*
 * Models an offset as either absolute milliseconds or a whole-number percentage.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal sealed class Offset {
    class Time(val millis: Long): Offset()
    class Percents(val percents: Int): Offset()
}
