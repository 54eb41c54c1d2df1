/*
 * Plays a 2 s VAST video through a test H.264 decoder and checks completion, tracking pings, the
 * close delay, the call to action and skip. setUp registers the decoder and serves the video
 * before each test. show loads the ad, builds the VastActivity it starts, and waits until the
 * impression is pinged. Taps are placed in dp from the top-end corner of a 360x640 dp screen, and
 * tracking is read from the server's request list.
 */
package welvavik.sdkdevkit.android.adrenderer

import adserver.AdServer
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.internal.VastFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastActivity

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class VastShowTest {
    private val server = AdServer()
    private val host = startLibrary().let { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val events = Events()

    private fun url(path: String) = server.url(path)

    /**
     * Each event name is also the path its tracker pings, so a request for /midpoint shows that
     * event fired.
     */
    private fun tracking(vararg events: String) = events.joinToString("") { """<Tracking event="$it">${url("/$it")}</Tracking>""" }

    // A 2 s, 16x16 H.264 video of 8 frames without sound, skippable after 1 s, with an image end card.
    private val adm get() = """<VAST version="3.0"><Ad><InLine><Impression>${url("/impression")}</Impression><Creatives>
        <Creative><Linear skipoffset="00:00:01"><Duration>00:00:02</Duration>
        <TrackingEvents>${tracking("firstQuartile", "midpoint", "thirdQuartile", "complete", "skip")}</TrackingEvents>
        <VideoClicks><ClickThrough>${url("/landing")}</ClickThrough><ClickTracking>${url("/click")}</ClickTracking></VideoClicks>
        <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="16" height="16">${url("/video.mp4")}</MediaFile></MediaFiles>
        </Linear></Creative><Creative><CompanionAds><Companion width="300" height="250">
        <StaticResource creativeType="image/png">${url("/endcard.png")}</StaticResource>
        <TrackingEvents>${tracking("creativeView")}</TrackingEvents></Companion></CompanionAds></Creative>
        </Creatives></InLine></Ad></VAST>"""

    @Before
    fun setUp() {
        registerVideoDecoder()
        // The sample count is shared across the JVM, so it is reset before each test.
        decodedSamples = 0
        server.put("/video.mp4", javaClass.getResource("/vast-2s.mp4")!!.readBytes(), "video/mp4")
    }

    @After
    fun tearDown() = server.stop().also { finishFrames() }

    /** Loads and shows the ad as a host app does, and opens the VastActivity it starts. */
    private fun show(options: VastOptions): Pair<FullscreenAd<VastAdShowListener, VastOptions>, Activity> {
        val ad = VastFullscreenAd(host, adm)
        // There is no load listener, so the events list holds only show callbacks.
        ad.load(listener = null)
        waitFor { ad.isLoaded.value }
        ad.show(options, events)
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(VastActivity::class.java, nextStartedActivity).setup().get()
        waitFor { "/impression" in server.requests }
        assertTrue(ad.isAdDisplaying.value)
        return ad to activity
    }

    @Test
    fun `the video plays to its end card and the ad closes once the close delay has passed`() {
        val (ad, activity) = show(VastOptions(closeDelaySeconds = 1))

        waitFor { "completed" in events.list }
        // decodedSamples above zero shows samples reached the test decoder.
        assertTrue(decodedSamples > 0)
        waitFor { server.requests.containsAll(listOf("/firstQuartile", "/midpoint", "/thirdQuartile", "/complete", "/creativeView")) }

        // This top-end point is where the test closes, and the skip test below skips. Before the
        // close delay has run the tap does not finish the activity; after 2 s of looper time the
        // same tap does.
        tap(activity, fromEndDp = 16, fromTopDp = 16)
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        tap(activity, fromEndDp = 16, fromTopDp = 16)
        waitFor { activity.isFinishing && !ad.isAdDisplaying.value }
        // Only completed was reported: no click and no skip.
        assertEquals(listOf("completed"), events.list)
    }

    @Test
    fun `the CTA opens the click-through in a custom tab and skip ends the video`() {
        val (_, activity) = show(VastOptions())

        // 640 - 24 puts the tap 24 dp above the bottom of the 640 dp screen, 40 dp in from the
        // end.
        tap(activity, fromEndDp = 40, fromTopDp = 640 - 24)
        assertEquals(listOf("click"), events.list)
        val tab = nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse(url("/landing")), tab.data)
        // The session extra shows the landing page opens in a custom tab.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        waitFor { "/click" in server.requests }

        // The skip offset, 1 s, is the video's midpoint.
        waitFor { "/midpoint" in server.requests }
        // At the midpoint the 1 s skip offset has passed, so the top-end tap skips. skipped is
        // reported and skip is pinged, while complete never is.
        tap(activity, fromEndDp = 16, fromTopDp = 16)
        assertEquals(listOf("click", "skipped"), events.list)
        waitFor { "/skip" in server.requests }
        assertFalse("/complete" in server.requests)
    }

    @Test
    fun `show before load reports a show error`() {
        // The ad was never loaded, so show reports an error.
        VastFullscreenAd(host, adm).show(VastOptions(), events)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("showError"), events.list)
    }
}
