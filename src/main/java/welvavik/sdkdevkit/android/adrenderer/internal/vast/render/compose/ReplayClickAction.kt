/*
 * Click handler that runs the replay callback first, then the optional extra handler if it is
 * non-null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

internal class ReplayClickAction(
    private val onReplay: () -> Unit,
    private val extraOnClick: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        onReplay()
        extraOnClick?.invoke()
    }
}
