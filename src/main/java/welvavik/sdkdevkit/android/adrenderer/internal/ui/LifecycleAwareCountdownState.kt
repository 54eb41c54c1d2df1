package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue

/**
 * Seconds left of a countdown, kept in snapshot state so that readers recompose on each tick.
 */
internal class LifecycleAwareCountdownState(secondsLeft: Int) {
    var secondsLeft by mutableIntStateOf(secondsLeft)
        private set

    val isCountdownFinished: Boolean
        get() = secondsLeft <= 0

    fun decrementSecondsLeftIfNotZero() {
        if (secondsLeft > 0) secondsLeft--
    }

    companion object {
        val saver = Saver<LifecycleAwareCountdownState, Int>(
            save = { it.secondsLeft },
            restore = { LifecycleAwareCountdownState(it) },
        )
    }
}
