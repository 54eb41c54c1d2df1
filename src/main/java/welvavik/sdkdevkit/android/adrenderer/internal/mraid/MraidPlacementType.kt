/*
 * Pairs each of two placement types with its lowercase string value.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

internal enum class MraidPlacementType(val value: String) {

    Inline("inline"), Interstitial("interstitial"),
}
