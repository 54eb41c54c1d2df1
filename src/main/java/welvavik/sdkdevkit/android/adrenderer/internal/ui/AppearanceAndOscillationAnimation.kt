/*
 * Gives any View a scale animation. After a one-second delay it grows from 0 to 1.05 in 250 ms,
 * shrinks back to 1.0 in 750 ms, then pulses between 1.0 and 1.05 without end. Three AnimatorSets,
 * each running an X and a Y animator together, play in order inside one outer set. A start
 * listener on that outer set zeroes the scale and shows the view, and an attach-state listener
 * pauses and resumes it.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

fun View.animateAppearanceAndOscillation() {
    // init animation values
    val pulseMinVal = 1.0f
    val pulseMaxVal = 1.05f
    val pulseDuration = 750L
    // REVERSE with an INFINITE count makes each cycle go from 1.0 to 1.05 and back, so the pulse,
    // and with it the outer set, never ends.
    val pulseRepeatMode = ObjectAnimator.REVERSE
    val pulseRepeatCount = ObjectAnimator.INFINITE

    // pulse animation
    val pulseX = ObjectAnimator.ofFloat(this, "scaleX", pulseMinVal, pulseMaxVal).apply {
        duration = pulseDuration
        repeatMode = pulseRepeatMode
        repeatCount = pulseRepeatCount
    }

    val pulseY = ObjectAnimator.ofFloat(this, "scaleY", pulseMinVal, pulseMaxVal).apply {
        duration = pulseDuration
        repeatMode = pulseRepeatMode
        repeatCount = pulseRepeatCount
    }

    // Runs once, from 1.05 to 1.0, so the pulse starts from its minimum with no jump.
    val singleDownscaleX = ObjectAnimator.ofFloat(this, "scaleX", pulseMaxVal, pulseMinVal).apply {
        duration = pulseDuration
    }

    val singleDownscaleY = ObjectAnimator.ofFloat(this, "scaleY", pulseMaxVal, pulseMinVal).apply {
        duration = pulseDuration
    }

    // Init appearance values
    val appearanceMinVal = 0.0f
    // The appearance ends at the pulse maximum, so the single downscale begins exactly where the
    // appearance stops.
    val appearanceMaxVal = pulseMaxVal
    val appearanceDuration = 250L

    // Appearance animation
    val appearanceX = ObjectAnimator.ofFloat(this, "scaleX", appearanceMinVal, appearanceMaxVal).apply {
        duration = appearanceDuration
    }

    val appearanceY = ObjectAnimator.ofFloat(this, "scaleY", appearanceMinVal, appearanceMaxVal).apply {
        duration = appearanceDuration
    }

    // Animation Sets
    val appearance = AnimatorSet().apply {
        // Playing X and Y together keeps the scaling uniform.
        play(appearanceX).with(appearanceY)
    }

    val singleDownscale = AnimatorSet().apply {
        play(singleDownscaleX).with(singleDownscaleY)
    }

    val pulse = AnimatorSet().apply {
        play(pulseX).with(pulseY)
    }

    // Overall animation and listeners
    val overallAnimation = AnimatorSet()

    overallAnimation.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) { /* stub */ }
        override fun onAnimationEnd(animator: Animator) { /* stub */ }
        override fun onAnimationCancel(animator: Animator) { /* stub */ }

        // The scale is set to 0 before the view is made visible, so it does not show at full size
        // before the appearance animators run.
        override fun onAnimationStart(animator: Animator) {
            // No scale at start
            this@animateAppearanceAndOscillation.scaleX = appearanceMinVal
            this@animateAppearanceAndOscillation.scaleY = appearanceMinVal

            // Show widget
            this@animateAppearanceAndOscillation.visibility = View.VISIBLE
        }

    })

    // Each set starts only after the one before it ends.
    overallAnimation.playSequentially(
        appearance,
        singleDownscale,
        pulse
    )

    // Off its window the view needs no frames: the animation pauses, so that nothing holds the view,
    // and goes on once the view is attached again.
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) = overallAnimation.resume()
        override fun onViewDetachedFromWindow(view: View) = overallAnimation.pause()
    })

    // init animation with delay
    overallAnimation.startDelay = 1000L
    // Like any ValueAnimator, this must be started on a thread with a Looper, normally the main
    // thread.
    overallAnimation.start()
}
