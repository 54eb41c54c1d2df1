package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import android.content.Intent
import android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowWebView
import welvavik.sdkdevkit.android.adrenderer.internal.AdRendererInitializer
import java.time.Duration

/** Plays the system's part: it creates the library's provider before the host's activities. */
fun startLibrary() {
    Robolectric.setupContentProvider(AdRendererInitializer::class.java)
}

/**
 * Runs the main looper, its clock going with real time (the countdowns and IO work run on real
 * time), until the condition holds.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** Takes the next activity the app started, as the system would learn of it. */
val nextStartedActivity: Intent get() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Taps the activity's content at a point given in dp from its top-end corner. */
fun tap(activity: Activity, fromEndDp: Int, fromTopDp: Int) {
    val root = activity.window.decorView
    val content = activity.findViewById<View>(android.R.id.content)!!
    val at = IntArray(2).also { content.getLocationInWindow(it) }
    val density = activity.resources.displayMetrics.density
    val x = at[0] + content.width - fromEndDp * density
    val y = at[1] + fromTopDp * density
    val time = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    root.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** A host app's listeners, writing each callback down by name. */
class Events : AdLoad.Listener, AggregatedAdShowListener {
    val list = mutableListOf<String>()
    override fun onLoad() { list += "load" }
    override fun onLoadTimeout() { list += "timeout" }
    override fun onLoadError() { list += "loadError" }
    override fun onShowError() { list += "showError" }
    override fun onClick() { list += "click" }
    override fun onVastCompletionStatus(skipped: Boolean) { list += if (skipped) "skipped" else "completed" }
}

/**
 * Runs Compose's pending frame: Robolectric drops it between tests, which would leave Compose's UI
 * dispatcher waiting for it in the next test.
 */
fun finishFrames() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** Samples the test decoder got, in this JVM. */
var decodedSamples = 0

/** The device's part: an H.264 decoder that passes the samples through. */
fun registerVideoDecoder() {
    // Decoders that ExoPlayer looked up in earlier tests of this JVM are cached.
    MediaCodecUtil.clearDecoderInfoCache()
    val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
        .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) })
        .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel62 }))
        .setColorFormats(intArrayOf(COLOR_FormatYUV420Flexible))
        .build()
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc").setCapabilities(capabilities).build())
    ShadowMediaCodec.addDecoder("test.avc", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> decodedSamples++; output.put(input) })
}

/** The page's part: every page loaded into a WebView finishes loading; [last] is that WebView. */
@Implements(WebView::class)
class LoadingWebView : ShadowWebView() {
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        last = realView as WebView
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
    }

    companion object {
        lateinit var last: WebView
        val scripts = mutableListOf<String>()
    }
}

/** A device whose WebView cannot take a page: loading one throws. */
@Implements(WebView::class)
class FailingWebView : ShadowWebView() {
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        throw IllegalStateException("no WebView")
    }
}
