/*
 * Tests the static fullscreen ad by calling its WebView client directly. onPageFinished completes
 * the load. onReceivedError before it fails the load. A WebView that throws on loading fails the
 * load without waiting for the timeout. The show test also covers a show error before load, the
 * move of the WebView into StaticActivity, opening tapped links and the close countdown.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebViewClient
import java.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.internal.MraidFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.StaticFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.StaticFullscreenAdImpl
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticActivity

@RunWith(RobolectricTestRunner::class)
class StaticFullscreenAdTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = Events()
    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() = finishFrames()

    @Test
    fun `a loaded page shows with a close countdown and opens tapped links`() {
        val html = "<a href=\"https://example.com/\">ad</a>"
        val ad = StaticFullscreenAd(host, html)
        // Show before load reports an error, which is why showError comes first in the list.
        ad.show(DefaultFullscreenAdWebViewOptions(), events)
        ad.load(listener = events)
        mainLooper.idle()
        // No shadow finishes the page here, so the ad stays unloaded until onPageFinished is
        // called below.
        assertFalse(ad.isLoaded.value)
        val webView = (ad as StaticFullscreenAdImpl).staticWebView
        // The creative's HTML is loaded exactly as given, with nothing added.
        assertEquals(html, shadowOf(webView).lastLoadDataWithBaseURL.data)
        val client = webView.webViewClient
        client.onPageFinished(webView, "https://appassets.androidplatform.net/")
        mainLooper.idle()
        assertEquals(listOf("showError", "load"), events.list)
        assertTrue(ad.isLoaded.value)

        ad.show(AdWebViewOptions(closeDelaySeconds = 1), events)
        assertTrue(ad.isAdDisplaying.value)
        val controller = Robolectric.buildActivity(StaticActivity::class.java, nextStartedActivity).setup()
        val activity = controller.get()
        mainLooper.idle()
        assertSame(activity.window.decorView, webView.rootView)

        // An ordinary link is consumed, opened with ACTION_VIEW and reported as a click.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/"))
        val tab = nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse("https://example.com/"), tab.data)
        assertEquals(listOf("showError", "load", "click"), events.list)

        // The countdown keeps the ad open; once it ran out, closing finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        // With a 1 s countdown the first back press is ignored. After 2 s of looper time the next
        // one finishes the activity.
        assertFalse(activity.isFinishing)
        mainLooper.idleFor(Duration.ofSeconds(2))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // isAdDisplaying is checked only after the activity is destroyed, not while it is merely
        // finishing.
        controller.destroy()
        assertFalse(ad.isAdDisplaying.value)
        ad.destroy()
    }

    @Test
    fun `an unrecoverable page error fails the load`() {
        val ad = StaticFullscreenAd(host, "<p>ad</p>")
        ad.load(listener = events)
        mainLooper.idle()
        val webView = (ad as StaticFullscreenAdImpl).staticWebView
        val url = "https://appassets.androidplatform.net/"
        @Suppress("DEPRECATION")
        webView.webViewClient.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", url)
        webView.webViewClient.onPageFinished(webView, url)
        mainLooper.idle()
        assertEquals(listOf("loadError"), events.list)
        assertFalse(ad.isLoaded.value)
        ad.destroy()
    }

    @Test
    @Config(shadows = [FailingWebView::class])
    fun `a page the WebView cannot take fails the static and MRAID loads at once`() {
        listOf(StaticFullscreenAd(host, "<p>ad</p>"), MraidFullscreenAd(host, "<p>ad</p>")).forEach { ad ->
            ad.load(1.seconds, events)
            mainLooper.idleFor(Duration.ofSeconds(2))
            ad.destroy()
        }
        assertEquals(listOf("loadError", "loadError"), events.list)
    }
}
