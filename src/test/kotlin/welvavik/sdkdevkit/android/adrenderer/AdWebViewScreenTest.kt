/*
 * Robolectric tests of AdWebViewScreen's close behaviour. The first checks that neither the close
 * button nor back closes the screen before the close delay, and that the button does close it
 * afterwards. The second checks that a DefaultBannerAdWebViewOptions renderer offers no close at
 * all. The main looper is run by hand, so the delay passes in virtual time.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.os.Looper
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welvavik.sdkdevkit.android.adrenderer.internal.ui.AdWebViewScreen
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdWebViewScreenTest {

    @After
    fun tearDown() = finishFrames()

    @Test
    fun closeButtonWorksOnlyAfterTheDelay() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var closes = 0
        activity.setContent {
            activity.AdWebViewScreen(WebView(activity), closeDelaySeconds = 2, onClose = { closes++ })
        }
        // Runs the first composition so the screen exists before it is tapped.
        shadowOf(Looper.getMainLooper()).idle()

        // The default close button sits at the top end, 4 dp in, 24 dp wide.
        tap(activity, fromEndDp = 16, fromTopDp = 16)
        // Back is also expected to be ignored while the delay runs.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, closes)

        // Moves the virtual clock on by exactly the 2-second close delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        tap(activity, fromEndDp = 16, fromTopDp = 16)
        // One close in total, so neither the early tap nor the early back press was counted later.
        assertEquals(1, closes)
    }

    @Test
    fun aRendererWithoutTheCloseSlotOffersNoClose() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var closes = 0
        activity.setContent {
            activity.AdWebViewScreen(WebView(activity), 1, { closes++ }, DefaultBannerAdWebViewOptions().AdWebViewRenderer)
        }
        // Waits past the 1-second delay so no close here cannot come from the delay still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        tap(activity, fromEndDp = 16, fromTopDp = 16)
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, closes)
    }
}
