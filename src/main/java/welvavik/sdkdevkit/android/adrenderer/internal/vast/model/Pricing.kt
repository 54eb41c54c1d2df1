/*
 * Carries a pricing model and currency, each null when not supplied.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Pricing(
    val model: String?,
    val currency: String?
)
