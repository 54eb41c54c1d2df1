/*
 * Holds a linear together with the playback position and mute state it starts from.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Linear

internal class LinearState(
    val linear: Linear,
    val positionMillis: Int,
    val mute: Boolean
)
