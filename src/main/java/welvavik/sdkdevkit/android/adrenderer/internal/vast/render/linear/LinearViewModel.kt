/*
 * Defines what a linear ad view reads from and reports to its state holder. The holder exposes the
 * video URI, the start position, mute state, icon and skip delay as observable state. In return it
 * takes callbacks for mute changes, icon and skip actions, and playback, error and click-through
 * events.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper

interface LinearViewModel {
    val videoUri: String

    val startFromMillis: StateFlow<ValueWrapper<Long>>
    val mute: StateFlow<Boolean>

    fun onMuteChange(mute: Boolean)

    val icon: StateFlow<PreparedVastResource?>

    fun onIconClick()
    fun onIconDisplayed()

    val canSkipAfterSeconds: StateFlow<Int?>

    fun onSkip()
    fun onSkipAndClickThrough()

    fun onIsPlaying(isPlaying: Boolean)
    fun onProgress(progress: PlaybackProgress?)
    fun onError(message: String?)
    fun onDisplayStarted()
    fun onClickThrough()
}
