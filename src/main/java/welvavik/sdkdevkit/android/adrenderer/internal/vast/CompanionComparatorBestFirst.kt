/*
 * Sorts Companion values best first: compareCompanions gives each of a pair a comparable value,
 * optionally against a target width and height, and the higher value comes earlier.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.util.Comparator

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion

internal class CompanionComparatorBestFirst(
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null
) : Comparator<Companion> {
    override fun compare(c1: Companion, c2: Companion): Int {
        val (c1CmpVal, c2CmpVal) = compareCompanions(c1, c2, targetWidthPx, targetHeightPx)

        // The order is reversed, so a greater value for c1 gives a negative result and places c1
        // first.
        return c2CmpVal.compareTo(c1CmpVal)
    }
}
