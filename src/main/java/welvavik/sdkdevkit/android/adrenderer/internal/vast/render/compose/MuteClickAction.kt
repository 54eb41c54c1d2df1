/*
 * Click handler that requests the opposite of the captured mute state, so true becomes
 * onMuteChange(false), then runs the optional extra handler.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

internal class MuteClickAction(
    private val onMuteChange: (Boolean) -> Unit,
    private val mute: Boolean,
    private val extraOnClick: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        onMuteChange(!mute)
        extraOnClick?.invoke()
    }
}
