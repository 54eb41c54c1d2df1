/*
 * Click handler that runs the skip callback first, then the optional extra handler if it is
 * non-null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

internal class SkipClickAction(
    private val onSkip: () -> Unit,
    private val extraOnClick: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        onSkip()
        extraOnClick?.invoke()
    }
}
