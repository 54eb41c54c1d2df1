/*
 * Drives one ad: show() starts display, event streams progress, and destroying it ends the ad.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import kotlinx.coroutines.flow.Flow
import welvavik.sdkdevkit.android.adrenderer.Destroyable

interface AdController: AdViewModel,Destroyable {
    fun show()
    val event: Flow<AdControllerEvent>
}
