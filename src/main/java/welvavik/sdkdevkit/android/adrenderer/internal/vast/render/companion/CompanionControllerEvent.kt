/*
 * Names the three events a companion controller reports through its event flow.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

internal enum class CompanionControllerEvent {
    DisplayStarted,
    Error,
    ClickThrough
}
