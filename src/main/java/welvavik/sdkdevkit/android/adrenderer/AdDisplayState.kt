/*
 * Exposes whether an ad is currently on screen as an observable StateFlow.
 */
package welvavik.sdkdevkit.android.adrenderer

import kotlinx.coroutines.flow.StateFlow

interface AdDisplayState {
    val isAdDisplaying: StateFlow<Boolean>
}
