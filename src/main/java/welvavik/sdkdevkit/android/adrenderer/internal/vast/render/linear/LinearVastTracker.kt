/*
 * Turns the tracking URL lists of a linear VAST creative into report calls on a VastTracker.
 * During construction, the creativeView, start, quartile, complete and progress entries are folded
 * into two ascending queues, one keyed by milliseconds and one by percent of duration.
 * trackProgress then reports each queued entry once the playhead reaches it, and remembers how far
 * into each queue it has got. Click and close URLs are sent at most once, while the mute, unmute,
 * pause, resume, rewind and skip lists are sent again on every matching call.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearProgressTracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearTracking

/**
 * The event lists without private val are used only while init builds the queues, so they are not
 * kept afterwards. A default VastTracker is created when none is passed in.
 */
internal class LinearVastTracker(
    click: List<String>?,
    creativeView: List<String>?,
    start: List<String>?,
    firstQuartile: List<String>?,
    midpoint: List<String>?,
    thirdQuartile: List<String>?,
    complete: List<String>?,
    private val mute: List<String>?,
    private val unMute: List<String>?,
    private val pause: List<String>?,
    private val resume: List<String>?,
    private val rewind: List<String>?,
    private val skip: List<String>?,
    closeLinear: List<String>?,
    progress: List<LinearProgressTracking>?,
    private val vastTracker: VastTracker = VastTracker(),
) {
    companion object {
        /**
         * Copies each LinearTracking list into the matching constructor parameter and keeps the
         * default VastTracker.
         */
        fun from(linearTracking: LinearTracking): LinearVastTracker =
            LinearVastTracker(
                click = linearTracking.click,
                creativeView = linearTracking.creativeView,
                start = linearTracking.start,
                firstQuartile = linearTracking.firstQuartile,
                midpoint = linearTracking.midpoint,
                thirdQuartile = linearTracking.thirdQuartile,
                complete = linearTracking.complete,
                mute = linearTracking.mute,
                unMute = linearTracking.unMute,
                pause = linearTracking.pause,
                resume = linearTracking.resume,
                rewind = linearTracking.rewind,
                skip = linearTracking.skip,
                closeLinear = linearTracking.closeLinear,
                progress = linearTracking.progress
            )
    }

    /**
     * These are held as var so that trackClick and trackDismiss can null them after the first
     * report, which turns later calls into no-ops.
     */
    private var click = click
    private var closeLinear = closeLinear

    /**
     * Both lists are sorted ascending by their key once, in init. trackProgress relies on that
     * order, because takeWhile stops at the first entry the playhead has not yet reached.
     */
    private val absoluteTrackers: List<AbsoluteProgressTracker>
    private val percentageTrackers: List<PercentageProgressTracker>

    /**
     * Counts the leading entries of each queue already reported. The counts only grow, so an entry
     * fires at most once, even if the playhead later moves back.
     */
    private var absoluteTrackerItemsHandled = 0
    private var percentageTrackerItemsHandled = 0

    init {
        val absoluteTrackers = mutableListOf<AbsoluteProgressTracker>()
        val percentageTrackers = mutableListOf<PercentageProgressTracker>()

        // creativeView and start URLs become time entries at 0 ms, so they fire on the first
        // trackProgress call with a non-negative position.
        creativeView?.let {
            absoluteTrackers += it.map { url ->
                AbsoluteProgressTracker(
                    url = url,
                    millis = 0,
                )
            }
        }

        start?.let {
            absoluteTrackers += it.map { url ->
                AbsoluteProgressTracker(
                    url = url,
                    millis = 0,
                )
            }
        }

        // The quartile and complete events become percent entries at 25, 50, 75 and 100.
        firstQuartile?.let {
            percentageTrackers += it.map { url ->
                PercentageProgressTracker(
                    url = url,
                    percents = 25
                )
            }
        }

        midpoint?.let {
            percentageTrackers += it.map { url ->
                PercentageProgressTracker(
                    url = url,
                    percents = 50
                )
            }
        }

        thirdQuartile?.let {
            percentageTrackers += it.map { url ->
                PercentageProgressTracker(
                    url = url,
                    percents = 75
                )
            }
        }

        complete?.let {
            percentageTrackers += it.map { url ->
                PercentageProgressTracker(
                    url = url,
                    percents = 100
                )
            }
        }

        // Each progress offset goes to the queue of its kind: time offsets to the millisecond
        // queue, percent offsets to the percent queue.
        progress?.forEach { progressTracker ->
            when (progressTracker.offset) {
                is Offset.Time -> absoluteTrackers += AbsoluteProgressTracker(
                    url = progressTracker.url,
                    millis = progressTracker.offset.millis
                )
                is Offset.Percents -> percentageTrackers += PercentageProgressTracker(
                    url = progressTracker.url,
                    percents = progressTracker.offset.percents
                )
            }
        }

        // sortBy is stable, so entries with equal keys keep their insertion order; for example,
        // creativeView URLs stay ahead of start URLs at 0 ms.
        if (absoluteTrackers.size > 1) {
            absoluteTrackers.sortBy { it.millis }
        }

        this.absoluteTrackers = absoluteTrackers

        if (percentageTrackers.size > 1) {
            percentageTrackers.sortBy { it.percents }
        }

        this.percentageTrackers = percentageTrackers
    }

    fun trackClick(contentPlayHead: Int? = null, assetUri: String? = null) {
        // Click is reported only once.
        click?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)

            // Clearing the list is what limits the click to one report; trackDismiss does the same
            // with closeLinear.
            click = null
        }
    }

    fun trackDismiss(contentPlayHead: Int? = null, assetUri: String? = null) {
        closeLinear?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)

            closeLinear = null
        }
    }

    /**
     * Unlike click and close, these lists are never cleared, so each call reports them again. A
     * null list makes the call do nothing.
     */
    fun trackMute(contentPlayHead: Int? = null, assetUri: String? = null) {
        mute?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)
        }
    }

    fun trackUnMute(contentPlayHead: Int? = null, assetUri: String? = null) {
        unMute?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)
        }
    }

    fun trackPause(contentPlayHead: Int? = null, assetUri: String? = null) {
        pause?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)
        }
    }

    fun trackResume(contentPlayHead: Int? = null, assetUri: String? = null) {
        resume?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)
        }
    }

    fun trackRewind(contentPlayHead: Int? = null, assetUri: String? = null) {
        rewind?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)
        }
    }

    fun trackSkip(contentPlayHead: Int? = null, assetUri: String? = null) {
        skip?.let {
            vastTracker.track(it, null, contentPlayHead = contentPlayHead, assetUri = assetUri)
        }
    }

    /**
     * Each call reports every unreported entry whose offset is at or below the position, the
     * percent queue first and then the time queue.
     */
    fun trackProgress(
        assetUri: String? = null,
        positionMillis: Int,
        durationMillis: Int,
    ) {
        // Example: 15000 of 60000 ms gives 25.0, so a 25 percent entry fires and a 50 percent one
        // waits. With durationMillis 0, a positive position gives infinity, which fires every
        // percent entry, and position 0 gives NaN, which fires none.
        val percentageProgress = positionMillis.toDouble() / durationMillis * 100

        // The sublist starts after the entries already reported, so only the unreported tail is
        // scanned.
        val percentageTrackersToHandle = percentageTrackers
            .subList(
                fromIndex = percentageTrackerItemsHandled,
                toIndex = percentageTrackers.size,
            )
            .takeWhile { it.percents <= percentageProgress }

        vastTracker.track(
            urls = percentageTrackersToHandle.map { it.url },
            null,
            contentPlayHead = positionMillis,
            assetUri = assetUri,
        )

        // A jump past several offsets reports all of them in one call and advances the counter by
        // that many.
        percentageTrackerItemsHandled += percentageTrackersToHandle.size

        // This is the same scan on the millisecond queue, but it compares against the raw position
        // instead of the percentage.
        val absoluteTrackersToHandle = absoluteTrackers
            .subList(
                fromIndex = absoluteTrackerItemsHandled,
                toIndex = absoluteTrackers.size,
            )
            .takeWhile { it.millis <= positionMillis }

        vastTracker.track(
            urls = absoluteTrackersToHandle.map { it.url },
            null,
            contentPlayHead = positionMillis,
            assetUri = assetUri,
        )

        absoluteTrackerItemsHandled += absoluteTrackersToHandle.size
    }
}
