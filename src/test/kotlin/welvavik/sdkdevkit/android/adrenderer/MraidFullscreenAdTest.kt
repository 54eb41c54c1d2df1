/*
 * Drives an MRAID fullscreen ad through load, show and close, a load that times out, and the
 * parsing of mraid: command URLs. The ad owns a bridge whose WebView is reached through the
 * implementation class. Commands arrive as URLs passed to the WebView client's
 * shouldOverrideUrlLoading, and the bridge answers by evaluating JavaScript, which the tests read
 * back from the shadow. Moving the main looper's clock tests the close delay and load timeout
 * without waiting.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import java.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welvavik.sdkdevkit.android.adrenderer.internal.MraidFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.MraidFullscreenAdImpl
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidBridgeImpl
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidJsCommand
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidOrientation

@RunWith(RobolectricTestRunner::class)
class MraidFullscreenAdTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = Events()
    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() = finishFrames()

    @Test
    fun `a loaded creative shows full screen and the page's commands are answered`() {
        val ad = MraidFullscreenAd(host, "<p>ad</p>")
        val webView = (ad as MraidFullscreenAdImpl).bridge.webView
        // This is set before load so the page the ad loads gets the client's successful load
        // callbacks; the timeout test below leaves it out.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        ad.load(listener = events)
        mainLooper.idle()
        assertEquals(listOf("load"), events.list)
        assertTrue(ad.isLoaded.value)
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        // The loaded page is the MRAID script placed before the creative's own markup, which is
        // left unchanged.
        assertTrue(html.startsWith("<script>") && "window.mraid =" in html && html.endsWith("</script><p>ad</p>"))

        ad.show(AdWebViewOptions(closeDelaySeconds = 1), events)
        // Displaying is already true right after show, before the activity has been created.
        assertTrue(ad.isAdDisplaying.value)
        val intent = nextStartedActivity
        assertEquals(MraidActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(MraidActivity::class.java, intent).setup().get()
        mainLooper.idle()
        // The ad's WebView now sits in the activity's window, and the last script the page got is
        // the ready event.
        assertSame(activity.window.decorView, webView.rootView)
        assertEquals("mraidBridge.fireReady()", shadowOf(webView).lastEvaluatedJavascript)

        val client = webView.webViewClient
        // True means the bridge consumed the command. The url parameter is decoded and opened with
        // ACTION_VIEW, and a click is reported.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mraid://open?url=https%3A%2F%2Fexample.com%2F"))
        mainLooper.idle()
        val tab = nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse("https://example.com/"), tab.data)
        assertEquals(listOf("load", "click"), events.list)

        // Landscape is forced with orientation changes disallowed. Expand is answered with
        // fireError naming the command.
        client.shouldOverrideUrlLoading(webView, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape")
        client.shouldOverrideUrlLoading(webView, "mraid://expand")
        mainLooper.idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals("mraidBridge.fireError(\"expand is not supported\",'expand')", shadowOf(webView).lastEvaluatedJavascript)

        // The user's close ends the show once the close delay has passed.
        activity.onBackPressedDispatcher.onBackPressed()
        // The 1 s close delay has not run yet, so this back press does not close. After 2 s of
        // looper time the next one does, and the page is told it is hidden.
        assertFalse(activity.isFinishing)
        mainLooper.idleFor(Duration.ofSeconds(2))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertFalse(ad.isAdDisplaying.value)
        assertEquals("mraidBridge.setState('hidden')", shadowOf(webView).lastEvaluatedJavascript)
        ad.destroy()
    }

    @Test
    fun `a page that never finishes loading times out and cannot be shown`() {
        val ad = MraidFullscreenAd(host, "<p>ad</p>")
        // Nothing makes the page finish loading here, so the 1 s timeout fires when the looper
        // moves 2 s.
        ad.load(1.seconds, events)
        mainLooper.idleFor(Duration.ofSeconds(2))
        ad.show(DefaultFullscreenAdWebViewOptions(), events)
        // The timed-out ad stays unloaded, so show reports an error.
        assertEquals(listOf("timeout", "showError"), events.list)
        assertFalse(ad.isLoaded.value || ad.isAdDisplaying.value)
        ad.destroy()
    }

    @Test
    fun `command URLs are read with their parameters and bad ones are dropped`() {
        // Close is an object, so the same instance comes back.
        assertSame(MraidJsCommand.Close, MraidJsCommand.from("mraid://close"))
        assertEquals(
            MraidJsCommand.Open("https://example.com/?a=b"),
            MraidJsCommand.from("mraid://open?url=https%3A%2F%2Fexample.com%2F%3Fa%3Db"),
        )
        assertEquals(
            MraidJsCommand.SetOrientationProperties(true, MraidOrientation.None),
            MraidJsCommand.from("mraid://setOrientationProperties?allowOrientationChange=true&forceOrientation=none"),
        )
        // A well-formed command with a name not otherwise recognised comes back as Unsupported,
        // carrying that name.
        val unsupported = MraidJsCommand.from("mraid://playVideo?uri=v.mp4")
        assertTrue(unsupported is MraidJsCommand.Unsupported && unsupported.name == "playVideo")
        // Each of these gives null: open without its url, allowOrientationChange of yes, a
        // capitalised Portrait, useCustomClose, a mraid: URL without the two slashes, and another
        // scheme.
        listOf(
            "mraid://open",
            "mraid://setOrientationProperties?allowOrientationChange=yes&forceOrientation=none",
            "mraid://setOrientationProperties?allowOrientationChange=true&forceOrientation=Portrait",
            "mraid://useCustomClose?useCustomClose=true",
            "mraid:close",
            "https://example.com/close",
        ).forEach { assertNull(it, MraidJsCommand.from(it)) }

        // Any mraid: URL is kept from loading in the WebView, a bad one too; other URLs load.
        val bridge = MraidBridgeImpl(host)
        // A malformed open, which from turns into null, is still consumed.
        assertTrue(bridge.consumeMraidJsCommand("mraid://open"))
        assertFalse(bridge.consumeMraidJsCommand("https://example.com/"))
        bridge.destroy()
    }
}
