/*
 * Wraps a single Companion value, exposed read-only as companion.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Companion

internal class CompanionState(
    val companion: Companion
)
