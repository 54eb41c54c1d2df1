package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.Destroyable

/**
 * The controller of a rendered linear.
 *
 * @see [LinearViewModel]
 */
internal interface LinearController : LinearViewModel, Destroyable {
    /**
     * The flow of [LinearControllerEvent]s for event observing.
     */
    val event: Flow<LinearControllerEvent>

    /**
     * Whether the linear is currently playing.
     */
    val isPlaying: StateFlow<Boolean>

    /**
     * The current playback position in milliseconds.
     */
    val positionMillis: Int

    /**
     * The action should be used to replay currently rendered linear.
     */
    fun replay()
}
