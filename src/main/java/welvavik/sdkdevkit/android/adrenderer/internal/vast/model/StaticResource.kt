/*
 * Pairs a static resource string with the creative type that describes it.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class StaticResource(
    val resource: String,
    val creativeType: CreativeType
)
