/*
 * Combines the companion view model with destruction and a stream of controller events.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import kotlinx.coroutines.flow.Flow
import welvavik.sdkdevkit.android.adrenderer.Destroyable

internal interface CompanionController : CompanionViewModel, Destroyable {
    val event: Flow<CompanionControllerEvent>
}
