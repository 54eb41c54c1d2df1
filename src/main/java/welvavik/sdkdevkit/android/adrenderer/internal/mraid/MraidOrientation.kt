/*
 * Defines three orientation values and a lookup from their lowercase string forms.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

internal enum class MraidOrientation {

    Portrait, Landscape, None;

    companion object {

        fun from(string: String?): MraidOrientation? {
            // Matching is exact and case-sensitive, so null, "Portrait" or unknown text give null.
            return when (string) {
                "portrait" -> Portrait
                "landscape" -> Landscape
                "none" -> None
                else -> null
            }
        }
    }
}
