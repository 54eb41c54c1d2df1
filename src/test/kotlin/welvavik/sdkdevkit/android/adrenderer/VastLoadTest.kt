/*
 * Loads VAST ads against a local ad server and checks what the loader fetches, caches, tracks and
 * reports. The helpers build inline and wrapper documents whose impression and error URLs point at
 * the server. load runs a VastFullscreenAd as a host app does and returns which listener call
 * came. Recorder wraps the library's loader to keep the parsed ad. server.requests then shows
 * which paths were fetched or pinged, and error URLs show the code put in place of [ERRORCODE].
 */
package welvavik.sdkdevkit.android.adrenderer

import adserver.AdServer
import android.app.Activity
import java.io.File
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.internal.VastFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader
import welvavik.sdkdevkit.android.adrenderer.internal.vast.createCacheBustingString
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.substituteMacros

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class VastLoadTest {
    private val server = AdServer()
    /**
     * Initializers run in order, so the provider is created before the activity below is set up.
     */
    private val started = startLibrary()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val video = "video bytes".toByteArray()

    @After
    fun stop() = server.stop()

    private fun url(path: String) = server.url(path)

    /**
     * listOfNotNull drops the external cache directory when it is null, and every file under the
     * remaining directories is returned.
     */
    private fun cachedFiles() = listOfNotNull(activity.cacheDir, activity.externalCacheDir).flatMap { it.walk().filter(File::isFile).toList() }

    private fun mediaFile(path: String, width: Int = 640, height: Int = 360) =
        """<MediaFile delivery="progressive" type="video/mp4" width="$width" height="$height">${url(path)}</MediaFile>"""

    private fun inline(mediaFiles: String, creatives: String = "") = """<VAST version="3.0"><Ad><InLine>
        <Impression>${url("/imp")}</Impression><Error><![CDATA[${url("/err?c=[ERRORCODE]")}]]></Error>
        <Creatives><Creative><Linear><Duration>00:00:10</Duration><MediaFiles>$mediaFiles</MediaFiles></Linear></Creative>
        $creatives</Creatives></InLine></Ad></VAST>"""

    private fun wrapper(tagUri: String) = """<VAST version="3.0"><Ad><Wrapper><VASTAdTagURI>$tagUri</VASTAdTagURI>
        <Impression>${url("/wimp")}</Impression><Error>${url("/werr?c=[ERRORCODE]")}</Error></Wrapper></Ad></VAST>"""

    /** Keeps the ad the library's loader made, to look into it. */
    private class Recorder(private val loader: VastAdLoader) : VastAdLoader {
        var ad: Ad? = null
        override suspend fun invoke(adm: String) = loader(adm).also { ad = it }
    }

    /** Loads adm as a host app does; gives the listener call: load, timeout or error. */
    private fun load(adm: String, loadVast: VastAdLoader? = null, timeout: Duration = 30.seconds): String {
        var result: String? = null
        // A loader is passed only when given, so otherwise the ad builds its own.
        val ad = if (loadVast == null) VastFullscreenAd(activity, adm) else VastFullscreenAd(activity, adm, loadVast)
        ad.load(timeout, object : AdLoad.Listener {
            override fun onLoad() { result = "load" }
            override fun onLoadTimeout() { result = "timeout" }
            override fun onLoadError() { result = "error" }
        })
        waitFor { result != null }
        // isLoaded must be true exactly when the listener reported load.
        assertEquals(result == "load", ad.isLoaded.value)
        return result!!
    }

    @Test
    fun inlineAdLoadsWithItsMediaFileInTheCache() {
        server.put("/video.mp4", video, "video/mp4")

        assertEquals("load", load(inline(mediaFile("/video.mp4"))))

        // Only the media file is requested; no impression URL is fetched by loading.
        assertEquals(listOf("/video.mp4"), server.requests)
        assertTrue(cachedFiles().any { it.readBytes().contentEquals(video) })
    }

    @Test
    fun twoAdsLoadingOneMediaFileAtOnceFetchItOnceAndCacheItWhole() {
        // 4 shl 20 is 4 MiB, filled with a repeating byte pattern.
        val big = ByteArray(4 shl 20) { it.toByte() }
        server.put("/video.mp4", big)
        val events = Events()
        val ads = List(2) { VastFullscreenAd(activity, inline(mediaFile("/video.mp4"))) }

        ads.forEach { it.load(30.seconds, events) }
        waitFor { events.list.size == 2 }

        assertEquals(listOf("load", "load"), events.list)
        assertEquals(listOf("/video.mp4"), server.requests)
        // The test expects one request and one cached file holding all 4 MiB for both loads.
        assertTrue(cachedFiles().single().readBytes().contentEquals(big))
    }

    @Test
    fun wrapperChainLoadsWithTheWrapperImpressionJoined() {
        server.put("/video.mp4", video)
        server.put("/inline.xml", inline(mediaFile("/video.mp4")).toByteArray(), "text/xml")
        val recorder = Recorder(VastAdLoader(activity))

        assertEquals("load", load(wrapper(url("/inline.xml")), recorder))

        val ad = recorder.ad!!
        // The wrapper's trackers come first, then the inline ad's. Error URLs keep their
        // [ERRORCODE] macro until an error is reported.
        assertEquals(listOf(url("/wimp"), url("/imp")), ad.impressionTracking)
        assertEquals(listOf(url("/werr?c=[ERRORCODE]"), url("/err?c=[ERRORCODE]")), ad.errorTracking)
    }

    @Test
    fun malformedXmlFailsAndPingsTheDocumentErrorUrlWithItsCode() {
        // The Ad and InLine tags are never closed, so parsing fails. The Error URL outside any Ad
        // is still pinged, with 100.
        val adm = """<VAST version="3.0"><Error>${url("/err?c=[ERRORCODE]")}</Error><Ad><InLine></VAST>"""

        assertEquals("error", load(adm))

        waitFor { "/err?c=100" in server.requests }
    }

    @Test
    fun mediaServerThatNeverAnswersGivesTimeout() {
        server.neverAnswer("/video.mp4")

        // The server never answers, so only the 1 s timeout can end the load.
        assertEquals("timeout", load(inline(mediaFile("/video.mp4")), timeout = 1.seconds))
    }

    @Test
    fun bestMediaFileAndCompanionForTheScreenAreChosenAndAMissingFileFallsBack() {
        server.put("/portrait-large.mp4", video)
        server.put("/landscape.mp4", video)
        server.put("/endcard.png", video, "image/png")
        // At mdpi the 360x640 dp screen is 360x640 px. The test expects the missing 360x640 file
        // to fall back to the 720x1280 portrait one. The landscape file is never requested, and
        // 401 is pinged. Of the companions, the 360 px wide one is taken, with its HTML resource.
        val mediaFiles = mediaFile("/landscape.mp4", 1280, 720) + mediaFile("/portrait-large.mp4", 720, 1280) +
            mediaFile("/portrait-missing.mp4", 360, 640)
        val companions = """<Creative><CompanionAds>
            <Companion width="300" height="250"><StaticResource creativeType="image/png">${url("/endcard.png")}</StaticResource></Companion>
            <Companion width="360" height="640"><StaticResource creativeType="image/png">${url("/endcard.png")}</StaticResource>
            <HTMLResource><![CDATA[<p>end card</p>]]></HTMLResource></Companion></CompanionAds></Creative>"""
        val recorder = Recorder(VastAdLoader(activity))

        assertEquals("load", load(inline(mediaFiles, companions), recorder))

        val ad = recorder.ad!!
        assertEquals(url("/portrait-large.mp4"), ad.linear.networkMediaResource)
        assertFalse("/landscape.mp4" in server.requests)
        waitFor { "/err?c=401" in server.requests }
        assertEquals(360, ad.companion!!.widthPx)
        assertEquals("<p>end card</p>", (ad.companion!!.resource as VastResource.Html).resource.resource)
    }

    @Test
    fun wrapperChainDeeperThanFiveReportsTheWrapperLimit() {
        // loop.xml wraps itself, so the chain never reaches an inline ad.
        server.put("/loop.xml", wrapper(url("/loop.xml")).toByteArray(), "text/xml")

        assertEquals("error", load(wrapper(url("/loop.xml"))))

        waitFor { "/werr?c=302" in server.requests }
        // loop.xml is fetched five times before the load gives up and the wrapper's error URL is
        // pinged with 302.
        assertEquals(5, server.requests.count { it == "/loop.xml" })
    }

    @Test
    fun macrosAreSubstitutedInVast3Formats() {
        val url = "http://t/e?c=[ERRORCODE]&p=[CONTENTPLAYHEAD]&a=[ASSETURI]&cb=[CACHEBUSTING]"

        // 3,723,004 ms is 1 h, 2 min and 3.004 s, written as 01:02:03.004. The asset URI is
        // URL-encoded, and the cache-busting string goes in as given.
        assertEquals(
            "http://t/e?c=405&p=01:02:03.004&a=http%3A%2F%2Fm%2Fv.mp4%3Fx%3D1&cb=12345678",
            substituteMacros(url, 405, 3_723_004, "http://m/v.mp4?x=1", "12345678"),
        )
        // A null value leaves its macro in place.
        assertEquals("http://t/i?c=[ERRORCODE]", substituteMacros("http://t/i?c=[ERRORCODE]", null, null, null, "1"))
        // A fresh cache-busting string is exactly eight digits.
        assertTrue(createCacheBustingString().matches(Regex("\\d{8}")))
    }
}
