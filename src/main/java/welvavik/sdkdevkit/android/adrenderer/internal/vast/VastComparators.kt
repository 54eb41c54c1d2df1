/*
 * Ranks VAST resources, icons, companions and media files so that the preferred one sorts first.
 * Resources and icons are ordered by a fixed rank for each resource kind. Companions and media
 * files are scored against each other on several criteria, and a criterion can award a point to
 * both items, to one, or to neither. Most criteria take a signed deviation from a target (area,
 * aspect ratio or estimated file size), and commonCoefficientComparator turns the two deviations
 * into win flags.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import kotlin.math.abs
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/**
 * Html ranks 4, a JS Static ranks 3, any other Static ranks 2 and IFrame ranks 1. The operands are
 * swapped so that the higher rank sorts first. For example, with Html as vr1 and IFrame as vr2 the
 * result is 1.compareTo(4), which is negative, so Html is placed first.
 */
internal val VastResourceComparatorBestFirst: Comparator<VastResource> = Comparator { vr1, vr2 ->
    fun getCmpValue(resource: VastResource) = when (resource) {
        is VastResource.Static -> if (resource.resource.creativeType == CreativeType.JS) 3 else 2
        is VastResource.IFrame -> 1
        is VastResource.Html -> 4
    }
    getCmpValue(vr2).compareTo(getCmpValue(vr1)) // higher value goes first
}

/**
 * Icons are ordered only by their resource's rank, so icons with resources of the same kind
 * compare as equal.
 */
internal val IconComparatorBestFirst: Comparator<Icon> = Comparator { i1, i2 ->
    VastResourceComparatorBestFirst.compare(i1.resource, i2.resource)
}

internal fun getCompanionComparatorBestFirst(
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Comparator<Companion> = CompanionComparatorBestFirst(targetWidthPx, targetHeightPx)

internal fun getMediaFileComparatorBestFirst(
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Comparator<MediaFile> = MediaFileComparatorBestFirst(
    targetFileSizeInMegabytes,
    adDurationMillis,
    targetWidthPx,
    targetHeightPx,
)

/**
 * Applies three criteria, each adding at most one point per companion. With the default null
 * targets, the area and aspect-ratio deviations are null for both companions and neither scores,
 * so only the static-resource check can change the result.
 */
internal fun compareCompanions(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Int, Int> {
    var c1Score: Int = 0
    var c2Score: Int = 0

    // Both flags can be true, for example on a tie, so both scores can rise from one criterion.
    fun incScoreIfWon(comparisonResult: Pair<Boolean, Boolean>) {
        comparisonResult.let { (isFirstWon, isSecondWon) ->
            if (isFirstWon) c1Score++
            if (isSecondWon) c2Score++
        }
    }

    incScoreIfWon(compareByArea(c1, c2, targetWidthPx, targetHeightPx))
    incScoreIfWon(compareByAspectRatio(c1, c2, targetWidthPx, targetHeightPx))
    incScoreIfWon(compareByAvailableVastResources(c1, c2))

    return c1Score to c2Score
}

/**
 * The scoring works like compareCompanions, but file size replaces the resource check. When
 * adDurationMillis is null, no size can be estimated and that criterion awards no points.
 */
internal fun compareMediaFiles(
    mf1: MediaFile,
    mf2: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long? = null,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Int, Int> {
    var mf1Score: Int = 0
    var mf2Score: Int = 0

    fun incScoreIfWon(comparisonResult: Pair<Boolean, Boolean>) {
        comparisonResult.let { (isFirstWon, isSecondWon) ->
            if (isFirstWon) mf1Score++
            if (isSecondWon) mf2Score++
        }
    }

    incScoreIfWon(compareByArea(mf1, mf2, targetWidthPx, targetHeightPx))
    incScoreIfWon(compareByAspectRatio(mf1, mf2, targetWidthPx, targetHeightPx))
    incScoreIfWon(compareByFileSize(mf1, mf2, targetFileSizeInMegabytes, adDurationMillis))

    return mf1Score to mf2Score
}

private fun compareByAvailableVastResources(c1: Companion, c2: Companion): Pair<Boolean, Boolean> {
    // A companion wins if it has at least one static resource
    val c1HasStaticResource = c1.resources.firstOrNull { it is VastResource.Static } != null
    val c2HasStaticResource = c2.resources.firstOrNull { it is VastResource.Static } != null

    return c1HasStaticResource to c2HasStaticResource
}

private fun compareByArea(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Pair<Boolean, Boolean> {
    val c1Coefficient = calculateAreaDeviation(c1.widthPx, c1.heightPx, targetWidthPx, targetHeightPx)
    val c2Coefficient = calculateAreaDeviation(c2.widthPx, c2.heightPx, targetWidthPx, targetHeightPx)

    return commonCoefficientComparator(c1Coefficient, c2Coefficient)
}

private fun compareByArea(
    mf1: MediaFile,
    mf2: MediaFile,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Pair<Boolean, Boolean> {
    val mf1Coefficient = calculateAreaDeviation(mf1.widthPx, mf1.heightPx, targetWidthPx, targetHeightPx)
    val mf2Coefficient = calculateAreaDeviation(mf2.widthPx, mf2.heightPx, targetWidthPx, targetHeightPx)

    return commonCoefficientComparator(mf1Coefficient, mf2Coefficient)
}

private fun compareByAspectRatio(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Pair<Boolean, Boolean> {
    val c1Coefficient = calculateAspectRatioDeviation(c1.widthPx, c1.heightPx, targetWidthPx, targetHeightPx)
    val c2Coefficient = calculateAspectRatioDeviation(c2.widthPx, c2.heightPx, targetWidthPx, targetHeightPx)

    return commonCoefficientComparator(c1Coefficient, c2Coefficient)
}

private fun compareByAspectRatio(
    mf1: MediaFile,
    mf2: MediaFile,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Pair<Boolean, Boolean> {
    val mf1Coefficient = calculateAspectRatioDeviation(mf1.widthPx, mf1.heightPx, targetWidthPx, targetHeightPx)
    val mf2Coefficient = calculateAspectRatioDeviation(mf2.widthPx, mf2.heightPx, targetWidthPx, targetHeightPx)

    return commonCoefficientComparator(mf1Coefficient, mf2Coefficient)
}

private fun compareByFileSize(
    mf1: MediaFile,
    mf2: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
): Pair<Boolean, Boolean> {
    val mf1Coefficient = calculateFileSizeDeviation(mf1, targetFileSizeInMegabytes, adDurationMillis)
    val mf2Coefficient = calculateFileSizeDeviation(mf2, targetFileSizeInMegabytes, adDurationMillis)

    return commonCoefficientComparator(mf1Coefficient, mf2Coefficient)
}

/**
 * Equal deviations give both items a point. When the magnitudes are equal but the signs differ,
 * the negative one wins, so -100 against 100 gives true to false. Otherwise the smaller magnitude
 * wins. If either deviation is null, only the non-null one wins, and if both are null neither
 * wins.
 */
private fun commonCoefficientComparator(
    coefficient1: Double?,
    coefficient2: Double?,
): Pair<Boolean, Boolean> = when {
    coefficient1 != null && coefficient2 != null -> {
        when {
            coefficient1 == coefficient2 -> true to true // both have the same deviation
            abs(coefficient1) == abs(coefficient2) -> (coefficient1 < 0) to (coefficient2 < 0) // prefer negative deviation
            abs(coefficient1) < abs(coefficient2) -> true to false
            else -> false to true
        }
    }

    else -> (coefficient1 != null) to (coefficient2 != null) // one of the items doesn't have the required information
}

/**
 * Returns the signed difference between the two areas, with a negative value meaning smaller than
 * the target. For 640x360 against a 1280x720 target this gives 230400 - 921600 = -691200.
 */
private fun calculateAreaDeviation(
    widthPx: Int?,
    heightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Double? {
    // A missing or zero value in any of the four dimensions means no deviation, which the
    // comparator treats as missing information.
    if (
        widthPx == null || widthPx == 0 ||
        heightPx == null || heightPx == 0 ||
        targetWidthPx == null || targetWidthPx == 0 ||
        targetHeightPx == null || targetHeightPx == 0
    ) {
        return null
    } else {
        val area: Double = widthPx.toDouble() * heightPx
        val targetArea: Double = targetWidthPx.toDouble() * targetHeightPx
        return area - targetArea
    }
}

/**
 * Returns the signed difference between the two width/height ratios. A 16:9 item against a 4:3
 * target gives about 1.778 - 1.333 = 0.444.
 */
private fun calculateAspectRatioDeviation(
    widthPx: Int?,
    heightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Double? {
    // The zero checks also keep the divisions below from dividing by zero.
    if (
        widthPx == null || widthPx == 0 ||
        heightPx == null || heightPx == 0 ||
        targetWidthPx == null || targetWidthPx == 0 ||
        targetHeightPx == null || targetHeightPx == 0
    ) {
        return null
    } else {
        val aspectRatio: Double = widthPx.toDouble() / heightPx
        val targetAspectRatio: Double = targetWidthPx.toDouble() / targetHeightPx
        return aspectRatio - targetAspectRatio
    }
}

private fun calculateFileSizeDeviation(
    mediaFile: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
): Double? {
    return calculateFileSizeInMegabytes(mediaFile, adDurationMillis)?.let { fileSizeInMegabytes ->
        fileSizeInMegabytes - targetFileSizeInMegabytes
    }
}

/**
 * Estimates the size from bitrate and duration rather than reading an actual file size.
 */
private fun calculateFileSizeInMegabytes(
    mediaFile: MediaFile,
    adDurationMillis: Long?,
): Double? {
    // Without a duration there is no estimate, so the file-size criterion gives no point to this
    // file.
    if (adDurationMillis == null) return null

    // The declared bitrate is used first; otherwise the midpoint of minBitrate and maxBitrate is
    // used, and the estimate is null if either of those is absent.
    val bitrateInKbps: Double? = mediaFile.bitrate?.toDouble()
        ?: if (mediaFile.maxBitrate != null && mediaFile.minBitrate != null) {
            (mediaFile.maxBitrate + mediaFile.minBitrate) / 2.0
        } else {
            null
        }

    return bitrateInKbps?.let { // Kbps / 8 / 1024 = MB per second, times the ad duration in seconds
        val adDurationSeconds = adDurationMillis / 1000.0
        // For 1024 kbps and 30000 ms the result is 1024 / 8192 * 30 = 3.75.
        it / (8 * 1024) * adDurationSeconds
    }
}
