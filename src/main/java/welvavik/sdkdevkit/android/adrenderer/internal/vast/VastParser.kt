/*
 * Parses a VAST XML string in two passes. A pull-parser loop first builds a small tree of Element
 * nodes, then Element extension functions map the VAST root down into Vast, Ad, InLine or Wrapper,
 * Linear, Companion and their parts. Element supplies the lookups every mapping step uses: first
 * child by name, all elements along a path of names, non-empty trimmed texts and integer
 * attributes. Any exception in either pass ends in Failure, which carries the root Error text from
 * whatever part of the tree was built before the fault.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.util.Xml

import java.io.StringReader

import kotlin.math.roundToLong

import org.xmlpull.v1.XmlPullParser

import welvavik.sdkdevkit.android.adrenderer.internal.Result
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.AdChild
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.HtmlResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.IFrameResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.InLine
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Linear
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.StaticResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Tracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.TrackingEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Vast
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VideoClick
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VideoClicks
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Wrapper

/**
 * Reads a VAST document with Android's XmlPullParser into a tree of elements first, then into the
 * model. Elements the library does not use are left out, and so are static resources that are
 * neither images nor scripts.
 */
internal class VastParser {

    /**
     * A malformed document gives Failure with the root error URL read before the fault, if any.
     */
    operator fun invoke(xml: String): Result<Vast, String?> {
        // The synthetic root is created outside the try so the catch block can still read the
        // partial tree built before a parse error.
        val document = Element("")
        return try {
            val parser = Xml.newPullParser().apply { setInput(StringReader(xml)) }
            // Stack of open elements whose bottom is always the root, so its last entry receives
            // the next child or text.
            val open = ArrayDeque(listOf(document))
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    // A start tag is attached to the current open element and then becomes the
                    // open element itself; associate keeps the last value if an attribute name
                    // repeats.
                    XmlPullParser.START_TAG -> Element(
                        parser.name,
                        (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) },
                    ).let { open.last().children += it; open.addLast(it) }
                    // Each end tag closes the most recent start tag, which keeps the stack in step
                    // with the nesting.
                    XmlPullParser.END_TAG -> open.removeLast()
                    // Text is appended rather than set, so text split over several events lands in
                    // one buffer; next() also reports CDATA sections as TEXT, so CDATA-wrapped
                    // URLs are read.
                    XmlPullParser.TEXT -> open.last().text.append(parser.text)
                }
            }
            // A document without a VAST root throws on the !! and ends up in the catch; so does
            // any throw from the mapping functions, such as a Wrapper without VASTAdTagURI.
            Result.Success(document.child("VAST")!!.toVast())
        } catch (e: Exception) {
            // Reads whatever Error text had been collected when the fault happened; null if the
            // fault came before VAST or its Error child.
            Result.Failure(document.child("VAST")?.child("Error")?.value)
        }
    }

    /**
     * Node of the intermediate tree; text holds only the element's own direct text, not that of
     * its children.
     */
    private class Element(val name: String, val attributes: Map<String, String> = emptyMap()) {
        val children = mutableListOf<Element>()
        val text = StringBuilder()
        val value: String get() = text.toString().trim()

        fun child(name: String): Element? = children.firstOrNull { it.name == name }

        /**
         * The elements at the end of a path of child names, in document order.
         */
        fun all(vararg path: String): List<Element> =
            path.fold(listOf(this)) { elements, name -> elements.flatMap { e -> e.children.filter { it.name == name } } }

        /**
         * Empty elements such as an empty Impression tag add no URL.
         */
        fun urls(vararg path: String): List<String> = all(*path).map { it.value }.filter { it.isNotEmpty() }

        /**
         * A non-numeric value such as "100px" gives null instead of an error.
         */
        fun int(name: String): Int? = attributes[name]?.toIntOrNull()
    }

    private fun Element.toVast() = Vast(
        ads = all("Ad").mapNotNull { it.toAd() },
        errorUrl = child("Error")?.value,
        version = attributes["version"],
    )

    /**
     * InLine is chosen when an Ad has both children; an Ad with neither is dropped by toVast's
     * mapNotNull.
     */
    private fun Element.toAd(): Ad? {
        val child = child("InLine")?.let { AdChild.InLine(it.toInLine()) }
            ?: child("Wrapper")?.let { AdChild.Wrapper(it.toWrapper()) }
            ?: return null
        return Ad(int("sequence"), child)
    }

    /**
     * The linear is the first Linear across all Creative elements, while companions are gathered
     * from every creative.
     */
    private fun Element.toInLine() = InLine(
        impressions = urls("Impression"),
        errorUrls = urls("Error"),
        linear = all("Creatives", "Creative", "Linear").firstOrNull()?.toLinear(),
        companions = all("Creatives", "Creative", "CompanionAds", "Companion").map { it.toCompanion() },
    )

    /**
     * A missing VASTAdTagURI throws here and fails the whole document through invoke's catch.
     */
    private fun Element.toWrapper() = Wrapper(
        vastAdTagUri = child("VASTAdTagURI")!!.value,
        impressions = urls("Impression"),
        errorUrls = urls("Error"),
        linear = all("Creatives", "Creative", "Linear").firstOrNull()?.toLinear(),
    )

    private fun Element.toLinear() = Linear(
        durationMillis = child("Duration")?.value?.let(::parseTime),
        skipOffset = attributes["skipoffset"]?.let(::parseOffset),
        mediaFiles = all("MediaFiles", "MediaFile").map { it.toMediaFile() },
        trackingList = all("TrackingEvents", "Tracking").mapNotNull { it.toTracking() },
        videoClicks = child("VideoClicks")?.let { clicks ->
            VideoClicks(
                clickThrough = clicks.child("ClickThrough")?.toVideoClick(),
                clickTrackingList = clicks.all("ClickTracking").map { it.toVideoClick() },
                customClickList = clicks.all("CustomClick").map { it.toVideoClick() },
            )
        },
        icons = all("Icons", "Icon").mapNotNull { it.toIcon() },
    )

    private fun Element.toVideoClick() = VideoClick(attributes["id"], value)

    /**
     * Delivery counts as progressive only for exactly "progressive"; scalable becomes null unless
     * it is exactly "true" or "false".
     */
    private fun Element.toMediaFile() = MediaFile(
        mediaFileUrl = value,
        id = attributes["id"],
        isProgressiveDelivery = attributes["delivery"] == "progressive",
        type = attributes["type"].orEmpty(),
        widthPx = int("width"),
        heightPx = int("height"),
        codec = attributes["codec"],
        bitrate = int("bitrate"),
        minBitrate = int("minBitrate"),
        maxBitrate = int("maxBitrate"),
        isScalable = attributes["scalable"]?.toBooleanStrictOrNull(),
        apiFramework = attributes["apiFramework"],
    )

    private fun Element.toTracking(): Tracking? {
        // The match is exact and case-sensitive; a missing or unknown event name drops the
        // Tracking element.
        val event = TrackingEvent.entries.firstOrNull { it.value == attributes["event"] } ?: return null
        return Tracking(event, value, attributes["offset"]?.let(::parseOffset))
    }

    private fun Element.toCompanion() = Companion(
        widthPx = int("width") ?: 0,
        heightPx = int("height") ?: 0,
        resources = resources(),
        clickThroughUrl = child("CompanionClickThrough")?.value,
        clickTrackingList = urls("CompanionClickTracking"),
        trackingList = all("TrackingEvents", "Tracking").mapNotNull { it.toTracking() },
    )

    /**
     * The resource the comparator ranks first wins; an icon with no usable resource is dropped.
     */
    private fun Element.toIcon(): Icon? = resources().minWithOrNull(VastResourceComparatorBestFirst)?.let {
        Icon(
            resource = it,
            widthPx = int("width") ?: 0,
            heightPx = int("height") ?: 0,
            clickThroughUrl = child("IconClicks")?.child("IconClickThrough")?.value,
            clickTrackingList = urls("IconClicks", "IconClickTracking"),
            viewTrackingList = urls("IconViewTracking"),
        )
    }

    /**
     * Only direct children are read, in document order; a StaticResource whose creativeType maps
     * to no CreativeType is dropped.
     */
    private fun Element.resources(): List<VastResource> = children.mapNotNull { element ->
        when (element.name) {
            "StaticResource" -> creativeTypeOf(element.attributes["creativeType"].orEmpty())
                ?.let { VastResource.Static(StaticResource(element.value, it)) }
            "IFrameResource" -> VastResource.IFrame(IFrameResource(element.value))
            "HTMLResource" -> VastResource.Html(HtmlResource(element.value))
            else -> null
        }
    }

    /**
     * For example "image/png" gives Image, "application/x-javascript" gives JS and "text/html"
     * gives null; the test is case-sensitive.
     */
    private fun creativeTypeOf(mimeType: String): CreativeType? = when {
        mimeType.startsWith("image/") -> CreativeType.Image
        mimeType.contains("javascript") -> CreativeType.JS
        else -> null
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds; null for any other form.
     */
    private fun parseTime(time: String): Long? {
        val (hours, minutes, seconds) = time.split(":").takeIf { it.size == 3 } ?: return null
        // For "01:02:03.250": (1*3600 + 2*60)*1000 = 3,720,000, plus 3.25*1000 = 3,250, gives
        // 3,723,250.
        return ((hours.toLongOrNull() ?: return null) * 3600 + (minutes.toLongOrNull() ?: return null) * 60) * 1000 +
            ((seconds.toDoubleOrNull() ?: return null) * 1000).roundToLong()
    }

    /**
     * A time as in [parseTime] or a whole percentage such as "25%".
     */
    private fun parseOffset(offset: String): Offset? =
        if (offset.endsWith("%")) offset.dropLast(1).trim().toIntOrNull()?.let(Offset::Percents)
        else parseTime(offset)?.let(Offset::Time)
}
