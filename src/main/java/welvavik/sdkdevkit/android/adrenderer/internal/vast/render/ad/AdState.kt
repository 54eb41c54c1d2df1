/*
 * Holds one ad's linear state, optional companion state and tracker lists together; currentAdPart
 * is null unless a value is given.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionState
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearState

internal class AdState(
    val linearState: LinearState,
    val companionState: CompanionState?,
    val adVastTrackerState: AdVastTrackerState,
    val currentAdPart: Boolean? = null,
)
