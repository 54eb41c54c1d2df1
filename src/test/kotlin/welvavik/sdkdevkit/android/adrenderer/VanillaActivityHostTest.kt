/*
 * Checks that, once the library's provider has run, a plain Activity's decor view gets a lifecycle
 * owner that follows the activity: RESUMED after setup, DESTROYED after destroy.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VanillaActivityHostTest {

    @Test
    fun plainActivityDecorViewGetsALifecycleOwner() {
        startLibrary()
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val owner = controller.get().window.decorView.findViewTreeLifecycleOwner()!!
        assertEquals(Lifecycle.State.RESUMED, owner.lifecycle.currentState)

        // The owner read while resumed is the same one followed through the whole teardown.
        controller.pause().stop().destroy()
        assertEquals(Lifecycle.State.DESTROYED, owner.lifecycle.currentState)
    }
}
