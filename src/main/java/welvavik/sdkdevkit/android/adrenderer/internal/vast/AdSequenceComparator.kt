package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad

/*
 * Orders VAST ads by their sequence number.
 */
internal class AdSequenceComparator : Comparator<Ad> {

    override fun compare(a: Ad, b: Ad): Int {
        // compareValues places a null sequence before any non-null one.
        return compareValues(a.sequence, b.sequence)
    }
}
