/*
 * Turns a VAST ad tag into a render Ad by walking a tree of documents. invoke parses the top-level
 * XML off the main thread and hands the result on. The document overload orders its ads and takes
 * the first one that a helper flow yields. The wrapper overload fetches and parses the next
 * document and returns to the document overload one level deeper. The inline overload builds the
 * Ad. Wrapper impressions, error URLs and tracking travel down in a new AggregatedWrapperChainData
 * per level, so branches never share or change one another's data.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import io.ktor.client.HttpClient
import io.ktor.client.request.get

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.Result
import welvavik.sdkdevkit.android.adrenderer.internal.ScreenData
import welvavik.sdkdevkit.android.adrenderer.internal.ScreenService
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.InLine
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Tracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.TrackingEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Vast
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VideoClick
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Wrapper
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Companion
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Icon
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Linear
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearProgressTracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearTracking

/** The VAST 3 default wrapper limit. */
private const val MAX_WRAPPER_DEPTH = 5
/**
 * Target sizes passed to the media file comparator: the smaller one on a metered or unknown
 * connection, the larger one when the connection is known to be unmetered.
 */
private const val METERED_TARGET_FILE_SIZE_MB = 5.0
private const val UNMETERED_TARGET_FILE_SIZE_MB = 20.0

/**
 * Turns VAST XML into a render ad: follows wrappers (at most [MAX_WRAPPER_DEPTH]), tries the ads in
 * sequence order and the media files best first, downloads the first one it can to the cache, and
 * picks the companion and icon. Failures ping the error URLs gathered so far.
 */
internal class VastAdLoaderImpl(
    private val vastParser: VastParser,
    val vastMediaRepository: VastMediaRepository,
    private val vastTracker: VastTracker,
    private val connectionStatusService: ConnectionStatusService,
    private val httpClient: HttpClient,
    val screenService: ScreenService,
) : VastAdLoader {

    /**
     * What the wrappers followed so far add to the inline ad they lead to.
     */
    class AggregatedWrapperChainData(
        val impressions: List<String> = emptyList(),
        val errorUrls: List<String> = emptyList(),
        val trackingList: List<Tracking> = emptyList(),
        val clickTrackingList: List<VideoClick> = emptyList(),
    )

    /**
     * depth counts the wrappers followed, the current one included.
     */
    class WrapperChainParams(
        val depth: Int,
        val aggregatedWrapperChainData: AggregatedWrapperChainData,
    )

    /**
     * Returns null when the top-level XML does not parse; the media repository cleanup is tried
     * only after a successful parse, before any ad is loaded.
     */
    override suspend fun invoke(adm: String): Ad? {
        /**
         * No wrapper has been followed yet, so a parse failure here pings only the document's own
         * error URL.
         */
        val vast = parse(adm, emptyList()) ?: return null
        vastMediaRepository.tryCleanup()
        return VastAdLoaderImplInvokeLambda(this, vast)()
    }

    /**
     * Null for a malformed document, after pinging errorUrls and the document's own error URL with
     * the XML parsing error.
     */
    private suspend fun parse(xml: String, errorUrls: List<String>): Vast? =
        when (val result = withContext(Dispatchers.Default) { vastParser(xml) }) {
            is Result.Success -> result.value
            is Result.Failure -> null.also { sendVastError(errorUrls + listOfNotNull(result.value), VastError.XmlParsing) }
        }

    /**
     * The first ad, in sequence order, that loads. No ad is loaded when the screen is unknown.
     */
    suspend fun tryLoadRenderAd(
        vast: Vast,
        updatedWrapperChainParams: WrapperChainParams?,
        targetLinearFileSizeInMegabytes: Double,
        screenData: ScreenData?,
    ): Ad? {
        // The elvis return happens before the flow is built, so a null screen skips all ads.
        // firstOrNull stops collecting at the first ad the flow emits, so later ads in sequence
        // order are never tried.
        return VastAdLoaderImplTryLoadRenderAdFlow(
            vast.ads.sortedWith(AdSequenceComparator()).asFlow(),
            this,
            updatedWrapperChainParams,
            targetLinearFileSizeInMegabytes,
            screenData ?: return null,
        ).firstOrNull()
    }

    suspend fun tryLoadRenderAd(
        wrapper: Wrapper,
        wrapperChainParams: WrapperChainParams?,
        targetLinearFileSizeInMegabytes: Double,
        screenData: ScreenData,
    ): Ad? {
        // The first wrapper in a chain gets null params and starts from empty chain data.
        val chainData = wrapperChainParams?.aggregatedWrapperChainData ?: AggregatedWrapperChainData()
        // A new object is built at each level rather than mutating the parent's, so sibling ads in
        // one document each extend the same parent chain. For example, parent impressions [a] plus
        // this wrapper's [b] give [a, b], and a null parent depth becomes 1.
        val updatedWrapperChainParams = WrapperChainParams(
            depth = (wrapperChainParams?.depth ?: 0) + 1,
            aggregatedWrapperChainData = AggregatedWrapperChainData(
                impressions = chainData.impressions + wrapper.impressions,
                errorUrls = chainData.errorUrls + wrapper.errorUrls,
                trackingList = chainData.trackingList + wrapper.linear?.trackingList.orEmpty(),
                clickTrackingList = chainData.clickTrackingList + wrapper.linear?.videoClicks?.clickTrackingList.orEmpty(),
            ),
        )
        // These error URLs already include this wrapper's own, so every failure below pings the
        // whole chain so far.
        val errorUrls = updatedWrapperChainParams.aggregatedWrapperChainData.errorUrls
        // The depth is checked after incrementing. Wrappers at depths 1 to 5 are fetched, and a
        // sixth nested wrapper gets depth 6 and is refused with WrapperLimit before any request.
        if (updatedWrapperChainParams.depth > MAX_WRAPPER_DEPTH) {
            sendVastError(errorUrls, VastError.WrapperLimit)
            return null
        }
        // Any exception from the request, whatever its cause, is reported as WrapperUriUnavailable
        // and ends this branch.
        val xml = try {
            httpClient.get<String>(wrapper.vastAdTagUri)
        } catch (e: Exception) {
            sendVastError(errorUrls, VastError.WrapperUriUnavailable)
            return null
        }
        // On a parse failure, parse pings the chain's error URLs plus the fetched document's own
        // error URL.
        val vast = parse(xml, errorUrls) ?: return null
        // A fetched document with no ads gets its own error code instead of an empty search.
        if (vast.ads.isEmpty()) {
            sendVastError(errorUrls, VastError.NoAdsAfterWrapper)
            return null
        }
        // The updated params go back into the document overload, so deeper wrappers see the new
        // depth and the merged chain data.
        return tryLoadRenderAd(vast, updatedWrapperChainParams, targetLinearFileSizeInMegabytes, screenData)
    }

    suspend fun tryLoadRenderAd(
        inline: InLine,
        aggregatedWrapperChainData: AggregatedWrapperChainData?,
        targetLinearFileSizeInMegabytes: Double,
        screenData: ScreenData,
    ): Ad? {
        // An inline ad reached without a wrapper merges with empty chain data.
        val chainData = aggregatedWrapperChainData ?: AggregatedWrapperChainData()
        // Wrapper error URLs come first, then the inline ad's own. The same list is given to the
        // media flow and ends up as errorTracking.
        val errorUrls = chainData.errorUrls + inline.errorUrls
        // An inline ad without a linear creative yields null here and sends no error ping.
        val linear = inline.linear ?: return null
        // The comparator weighs each file against the target size, the linear duration and the
        // screen resolution, so the same file list can be ordered differently on another
        // connection or screen.
        val mediaFileComparator = getMediaFileComparatorBestFirst(
            targetLinearFileSizeInMegabytes,
            linear.durationMillis,
            screenData.resolutionWidth,
            screenData.resolutionHeight,
        )
        // Media files are tried best first, and the first one the flow emits wins; file is the
        // cached copy whose absolutePath becomes localMediaResource. If no media file yields a
        // result, the ad is null.
        val (mediaFile, file) = TryPrepareRenderLinearFlow(
            linear.mediaFiles.sortedWith(mediaFileComparator).asFlow(),
            this,
            errorUrls,
        ).firstOrNull() ?: return null

        // Wrapper tracking comes before the inline ad's, so each event lists outer URLs first.
        val trackingList = chainData.trackingList + linear.trackingList
        // For example, a Start entry from a wrapper (w) and one from the inline ad (i) give start
        // = [w, i]. Progress entries are handled below because they also need an offset, and those
        // without one are dropped.
        fun urls(event: TrackingEvent) = trackingList.filter { it.event == event }.map { it.url }
        // Click tracking and impressions are merged the same way, wrapper entries first, then the
        // inline ad's.
        return Ad(
            linear = Linear(
                networkMediaResource = mediaFile.mediaFileUrl,
                localMediaResource = file.absolutePath,
                clickThroughUrl = linear.videoClicks?.clickThrough?.url,
                tracking = LinearTracking(
                    click = (chainData.clickTrackingList + linear.videoClicks?.clickTrackingList.orEmpty()).map { it.url },
                    creativeView = urls(TrackingEvent.CreativeView),
                    start = urls(TrackingEvent.Start),
                    firstQuartile = urls(TrackingEvent.FirstQuartile),
                    midpoint = urls(TrackingEvent.Midpoint),
                    thirdQuartile = urls(TrackingEvent.ThirdQuartile),
                    complete = urls(TrackingEvent.Complete),
                    mute = urls(TrackingEvent.Mute),
                    unMute = urls(TrackingEvent.UnMute),
                    pause = urls(TrackingEvent.Pause),
                    resume = urls(TrackingEvent.Resume),
                    rewind = urls(TrackingEvent.Rewind),
                    skip = urls(TrackingEvent.Skip),
                    closeLinear = urls(TrackingEvent.CloseLinear),
                    progress = trackingList
                        .filter { it.event == TrackingEvent.Progress }
                        .mapNotNull { tracking -> tracking.offset?.let { LinearProgressTracking(tracking.url, it) } },
                ),
                skipOffset = linear.skipOffset,
                durationMillis = linear.durationMillis,
                icon = linear.icons.let(TryLoadRenderAdIconMapper(this)),
            ),
            companion = inline.companions.let(TryLoadRenderAdCompanionMapper(this, screenData)),
            impressionTracking = chainData.impressions + inline.impressions,
            errorTracking = errorUrls,
        )
    }

    /**
     * The companion that fits the screen best, shown through its best resource.
     */
    fun tryPrepareRenderCompanion(
        companions: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion>,
        screenData: ScreenData,
    ): Companion? {
        // Companions without resources are dropped first. The comparator orders best first, so the
        // minimum is the best fit for the screen resolution.
        val companion = companions
            .filter { it.resources.isNotEmpty() }
            .minWithOrNull(getCompanionComparatorBestFirst(screenData.resolutionWidth, screenData.resolutionHeight))
            ?: return null
        // resources is non-empty here because of the filter above, which minWith needs since it
        // has no null result.
        return Companion(
            resource = companion.resources.minWith(VastResourceComparatorBestFirst),
            widthPx = companion.widthPx,
            heightPx = companion.heightPx,
            clickThroughUrl = companion.clickThroughUrl,
            clickTracking = companion.clickTrackingList,
            creativeViewTracking = companion.trackingList.filter { it.event == TrackingEvent.CreativeView }.map { it.url },
        )
    }

    /**
     * Null for an empty icon list; otherwise the best icon by IconComparatorBestFirst, with its
     * fields copied across unfiltered.
     */
    fun tryPrepareRenderIcon(icons: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon>): Icon? =
        icons.minWithOrNull(IconComparatorBestFirst)?.let { icon ->
            Icon(
                resource = icon.resource,
                widthPx = icon.widthPx,
                heightPx = icon.heightPx,
                clickThroughUrl = icon.clickThroughUrl,
                clickTracking = icon.clickTrackingList,
                viewTracking = icon.viewTrackingList,
            )
        }

    /**
     * Smaller files are preferred unless the connection is known to be unmetered.
     */
    suspend fun calculateTargetLinearFileSizeInMegabytes(): Double =
        if (connectionStatusService.currentConnectionInfo()?.isMetered == false) UNMETERED_TARGET_FILE_SIZE_MB
        else METERED_TARGET_FILE_SIZE_MB

    /**
     * Every error ping in this class goes through here to the tracker, with the URLs gathered at
     * the point of failure.
     */
    fun sendVastError(urls: List<String>, error: VastError) {
        vastTracker.track(urls, error)
    }
}
