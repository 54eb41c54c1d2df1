/*
 * Sorts MediaFile values best first: each pair goes to compareMediaFiles with the target file size
 * in megabytes and the optional ad duration, width and height, and the file whose returned value
 * is higher comes earlier.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.util.Comparator

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile

internal class MediaFileComparatorBestFirst(
    private val targetFileSizeInMegabytes: Double,
    private val adDurationMillis: Long? = null,
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null
) : Comparator<MediaFile> {
    override fun compare(mf1: MediaFile, mf2: MediaFile): Int {
        val (mf1CmpVal, mf2CmpVal) = compareMediaFiles(
            mf1,
            mf2,
            targetFileSizeInMegabytes,
            adDurationMillis,
            targetWidthPx,
            targetHeightPx
        )

        // The arguments are swapped, so a greater value for mf1 returns negative and sorts mf1
        // ahead.
        return mf2CmpVal.compareTo(mf1CmpVal)
    }
}
