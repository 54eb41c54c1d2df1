/*
 * Checks that an aggregated fullscreen ad given only markup picks its renderer from that markup. A
 * VAST, an MRAID and a static markup each load and start their own activity. Unrecognised markup
 * reports a show error. CreativeTypeResolver maps a table of markups to a type or to null. The
 * field initializers build the library's provider and a host activity. One Events list records
 * every listener call, and each test ends by stopping the ad server and running Compose's pending
 * frame.
 */
package welvavik.sdkdevkit.android.adrenderer

import adserver.AdServer
import android.app.Activity
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.internal.CreativeTypeResolver
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticActivity
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastActivity

/** A VAST ad with a video that [server] serves and a click-through. */
fun vastAdm(server: AdServer) = server.put("/video.mp4", AdServer::class.java.getResource("/vast-2s.mp4")!!.readBytes(), "video/mp4").let {
    """<?xml version="1.0"?><VAST version="3.0"><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:02</Duration>
    <VideoClicks><ClickThrough>https://example.com/</ClickThrough></VideoClicks><MediaFiles>
    <MediaFile delivery="progressive" type="video/mp4" width="16" height="16">${server.url("/video.mp4")}</MediaFile>
    </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoadingWebView::class])
class AggregatedAdTest {
    private val server = AdServer()
    /**
     * startLibrary runs inside the initializer, before the activity is built, so the library's
     * provider exists first; let drops its Unit result.
     */
    private val host = startLibrary().let { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val events = Events()

    @After
    fun tearDown() = server.stop().also { finishFrames() }

    @Test
    fun `an ad without a creative type loads and shows as the kind its markup is`() {
        mapOf(
            vastAdm(server) to VastActivity::class,
            "<script src=\"mraid.js\"></script><p>ad</p>" to MraidActivity::class,
            "<p>ad</p>" to StaticActivity::class,
        ).forEach { (adm, activity) ->
            val ad = AggregatedFullscreenAd(host, adm = adm)
            // The LoadingWebView shadow lets MRAID and static pages finish loading. waitFor then
            // runs the looper on real time until the load is done.
            ad.load(listener = events)
            waitFor { ad.isLoaded.value }
            ad.show(DefaultFullscreenAdAggregatedOptions(), events)
            shadowOf(Looper.getMainLooper()).idle()
            // One started intent is taken per markup, so each iteration reads only the activity
            // its own show started.
            val started = nextStartedActivity
            assertEquals(activity.java.name, started.component?.className)
            ad.destroy()
        }
        // Only load is recorded: none of the three shows reports an error or a click.
        assertEquals(listOf("load", "load", "load"), events.list)
    }

    @Test
    fun `an unrecognised markup loads nothing and its show reports an error`() {
        val ad = AggregatedFullscreenAd(host, adm = "no ad")
        ad.load(listener = events)
        // Idling lets any load work run. The listener still gets nothing, since the list ends up
        // holding only the show error.
        shadowOf(Looper.getMainLooper()).idle()
        ad.show(DefaultFullscreenAdAggregatedOptions(), events)
        assertEquals(listOf("showError"), events.list)
        assertFalse(ad.isLoaded.value)
    }

    @Test
    fun `the creative type is told from the markup`() {
        // The table expects a VAST root to win even after whitespace, a prolog and a comment, and
        // over an mraid.js mention. VAST text inside HTML stays static. mraid.js in a script, or
        // window.MRAID, marks MRAID, but mraidjs without the dot does not. Text with no tag, such
        // as a bare mraid.js, a comparison or JSON, gives null, as does the empty string. Each
        // markup is its own failure message.
        mapOf(
            " <?xml version=\"1.0\"?>\n<!-- from the server -->\n<VAST\nversion=\"4.0\"/>" to CreativeType.VAST,
            "<VAST version=\"3.0\"><Ad><InLine>mraid.js <p></p>" to CreativeType.VAST,
            "<html><body><p>VAST</p><VAST version=\"3.0\"></body></html>" to CreativeType.STATIC,
            "<!DOCTYPE html><script src=\"https://cdn.example.com/mraid.js\"></script>" to CreativeType.MRAID,
            "<div><script>window.MRAID.addEventListener('ready', f)</script></div>" to CreativeType.MRAID,
            "<p>no mraid here, nor mraidjs</p>" to CreativeType.STATIC,
            "<br/>" to CreativeType.STATIC,
            "" to null,
            "mraid.js" to null,
            "1 < 2 and 3 > 2" to null,
            "{\"adm\": \"<3\"}" to null,
        ).forEach { (adm, type) -> assertEquals(adm, type, CreativeTypeResolver.resolve(adm)) }
    }
}
