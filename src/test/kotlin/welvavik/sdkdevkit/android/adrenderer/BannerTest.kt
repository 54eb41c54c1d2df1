/*
 * Checks banners placed inside a host layout. A VAST banner plays in its view and turns a tap on
 * the video into a click. MRAID and static banners put their WebView under the banner and report a
 * link as a click. The show helper keeps a host app's order: the view is added before load and
 * show. After destroy, each test checks that the banner is emptied and no longer displaying.
 */
package welvavik.sdkdevkit.android.adrenderer

import adserver.AdServer
import android.app.Activity
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.internal.VastBanner

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = [LoadingWebView::class])
class BannerTest {
    private val server = AdServer()
    private val host = startLibrary().let { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val events = Events()

    @After
    fun tearDown() = server.stop().also { finishFrames() }

    /** Puts the banner in the host's layout, then loads and shows it, as a host app does. */
    private fun show(banner: Banner<in Events>) {
        host.setContentView(banner)
        banner.load(listener = events)
        waitFor { banner.isLoaded.value }
        banner.show(events)
        waitFor { banner.isAdDisplaying.value }
    }

    @Test
    fun `a VAST banner shows inside its view, a tap on the video is a click, and destroy removes it`() {
        val banner = VastBanner(host, vastAdm(server), DefaultBannerVastOptions())
        show(banner)
        // 180 dp from the end and 320 dp from the top is the centre of the 360x640 dp screen set
        // in @Config, where the video sits.
        tap(host, fromEndDp = 180, fromTopDp = 320)
        waitFor { "click" in events.list }

        banner.destroy()
        assertEquals(0, banner.childCount)
        assertFalse(banner.isAdDisplaying.value)
        assertEquals(listOf("load", "click"), events.list)
    }

    @Suppress("DEPRECATION")
    @Test
    fun `MRAID inline and static banners show their page inside the view, where a link is a click`() {
        mapOf(
            "<script src=\"mraid.js\"></script>" to "mraid://open?url=https%3A%2F%2Fexample.com%2F",
            "<a href=\"https://example.com/\">ad</a>" to "https://example.com/",
        ).forEach { (adm, link) ->
            val banner = AggregatedBanner(host, adm = adm, options = DefaultBannerAggregatedOptions())
            show(banner)
            val webView = LoadingWebView.last
            assertTrue(generateSequence(webView.parent) { it.parent }.contains(banner))
            // The deprecated String overload is called straight on the client, as the WebView
            // would call it for a tapped link. The mraid link carries its target URL encoded in
            // the url parameter.
            webView.webViewClient.shouldOverrideUrlLoading(webView, link)
            shadowOf(Looper.getMainLooper()).idle()

            banner.destroy()
            assertFalse(banner.isAdDisplaying.value || webView.isAttachedToWindow)
            // After destroy the client no longer takes the link and returns false.
            assertFalse(webView.webViewClient.shouldOverrideUrlLoading(webView, link))
        }
        // The MRAID page was told it is an inline placement, through a script the shadow recorded.
        assertTrue("mraidBridge.setPlacementType('inline')" in LoadingWebView.scripts)
        // Each of the two markups gives one load and one click.
        assertEquals(listOf("load", "click", "load", "click"), events.list)
    }
}
