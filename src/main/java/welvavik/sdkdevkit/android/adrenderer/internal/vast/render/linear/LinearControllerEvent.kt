/*
 * Lists the events a linear controller emits to its observers.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

internal enum class LinearControllerEvent {
    DisplayStarted,
    Error,
    Complete,
    Skip,
    ClickThrough
}
