/*
 * Exposes the prepared resource as observable state and receives error, click-through and
 * display-start notifications.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

interface CompanionViewModel {
    val resource: StateFlow<PreparedVastResource>
    fun onError()
    fun onClickThrough()
    fun onDisplayStarted()
}
