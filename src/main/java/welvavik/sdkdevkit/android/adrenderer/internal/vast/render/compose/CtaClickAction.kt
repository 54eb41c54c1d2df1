/*
 * Click handler that runs the CTA callback first, then the optional extra handler if it is
 * non-null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

internal class CtaClickAction(
    private val onCTA: () -> Unit,
    private val extraOnClick: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        onCTA()
        extraOnClick?.invoke()
    }
}
