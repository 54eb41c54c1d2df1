/*
 * Exposes an ad's creative type, which may be null.
 */
package welvavik.sdkdevkit.android.adrenderer

interface CreativeTypeProvider {
    val creativeType: CreativeType?
}
