/*
 * Declares what an ad screen observes and calls: state flows for the CTA, close, replay and
 * current part, plus the user actions.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionViewModel
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel

interface AdViewModel {

    val ctaAvailable: StateFlow<Boolean>

    val closeAction: StateFlow<CloseAction?>

    val canReplay: StateFlow<Boolean>

    val currentAdPart: StateFlow<AdPart?>

    fun onCTA()
    fun onCloseDelayPassed()
    fun onClose()
    fun onReplay()

    /**
     * A part wraps either a linear or a companion view model, so observers switch on the subtype.
     */
    sealed class AdPart {
        data class Linear(val viewModel: LinearViewModel) : AdPart()

        data class Companion(val viewModel: CompanionViewModel) : AdPart()
    }

    sealed class CloseAction {
        object Available : CloseAction()

        /**
         * Close is offered only after a wait given in whole seconds.
         */
        data class RequiresDelay(val seconds: Int) : CloseAction()
    }
}
