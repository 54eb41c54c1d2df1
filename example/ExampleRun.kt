package example

import adserver.AdServer
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.LoadingWebView
import welvavik.sdkdevkit.android.adrenderer.registerVideoDecoder
import welvavik.sdkdevkit.android.adrenderer.startLibrary
import welvavik.sdkdevkit.android.adrenderer.waitFor

/**
 * Runs [ExampleActivity] under Robolectric, which plays the parts of Android and the device and no
 * more: it creates the library's provider, decodes video, starts each activity asked for, reports
 * each page as loaded and, where a page would run JavaScript, sends its command or link. The ad
 * server is the stand-in in stubs/. The callbacks print in the order they come.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = [LoadingWebView::class])
class ExampleRun {
    private val server = AdServer()
    private val application get() = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        serveAds()
        registerVideoDecoder()
        startLibrary()
        val intent = Intent(application, ExampleActivity::class.java)
            .putExtra(ExampleActivity.EXTRA_AD_SERVER, server.url(""))
        val host = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()

        // Each fullscreen ad starts its own activity; the user taps the ad's link, then closes it
        // once the close countdown allows it.
        repeat(3) {
            val ad = startNextActivity()
            webViewIn(ad.window.decorView)?.let { page ->
                val link = server.url("/landing")
                // The MRAID page's script turns the tap into the bridge's command.
                val isMraid = ad.javaClass.simpleName == "MraidActivity"
                page.webViewClient.shouldOverrideUrlLoading(page, if (isMraid) "mraid://open?url=$link" else link)
                noteStartedActivities()
            }
            waitFor { (ad as ComponentActivity).onBackPressedDispatcher.onBackPressed(); ad.isFinishing }
        }

        // The banner's page: a tap on its link.
        waitFor { webViewIn(host.window.decorView) != null }
        val banner = webViewIn(host.window.decorView)!!
        banner.webViewClient.shouldOverrideUrlLoading(banner, server.url("/landing"))
        noteStartedActivities()
        server.stop()
    }

    private val activitiesToStart = ArrayDeque<Intent>()

    /** Starts the next activity the app asks for, as the system would. */
    private fun startNextActivity(): Activity {
        waitFor { noteStartedActivities(); activitiesToStart.isNotEmpty() }
        val intent = activitiesToStart.removeFirst()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Takes the activities the app asked for; a custom tab is another app's, so it is only noted. */
    private fun noteStartedActivities() {
        generateSequence { shadowOf(application).nextStartedActivity }.forEach {
            if (it.action == Intent.ACTION_VIEW) println("example: (a custom tab opens ${it.data})")
            else activitiesToStart += it
        }
    }

    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    private fun serveAds() {
        val video = AdServer::class.java.getResource("/vast-2s.mp4")!!.readBytes()
        server.put("/video.mp4", video, "video/mp4")
        server.put("/vast.xml", """<VAST version="3.0"><Ad><InLine><Impression>${server.url("/impression")}</Impression>
            <Creatives><Creative><Linear><Duration>00:00:02</Duration>
            <VideoClicks><ClickThrough>${server.url("/landing")}</ClickThrough></VideoClicks>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="16" height="16">${server.url("/video.mp4")}</MediaFile></MediaFiles>
            </Linear></Creative></Creatives></InLine></Ad></VAST>""".toByteArray(), "text/xml")
        server.put("/mraid.html", """<script src="mraid.js"></script><a href="#" onclick="mraid.open('${server.url("/landing")}')">MRAID ad</a>""".toByteArray(), "text/html")
        server.put("/static.html", """<a href="${server.url("/landing")}">Static ad</a>""".toByteArray(), "text/html")
        server.put("/banner.html", """<a href="${server.url("/landing")}">Banner ad</a>""".toByteArray(), "text/html")
    }
}
