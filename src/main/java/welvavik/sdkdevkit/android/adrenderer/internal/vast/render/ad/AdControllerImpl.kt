/*
 * Runs one VAST ad made of a linear part and an optional companion part, and exposes which part is
 * showing, whether CTA, replay and close are available, and a stream of controller events. Events
 * from the linear and companion controllers are collected on a main-thread scope. They are turned
 * into AdControllerEvents and recorded through AdVastTracker, and a linear Skip or Complete
 * switches to the companion part. show() and onReplay() return to the linear part, which clears
 * replay and close. Moving to the companion enables replay and sets a delayed close, which
 * onCloseDelayPassed makes Available so that onClose can act.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.AdPart
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.CloseAction
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionControllerEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionControllerImpl
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearControllerEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearControllerImpl

/**
 * Restores from adState; the skip overrides go only to the linear controller, and
 * closeDelaySeconds is used only when building CloseAction.RequiresDelay.
 */
internal class AdControllerImpl(
    adState: AdState,
    private val externalLinkHandler: ExternalLinkHandler,
    private val activity: Activity,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    private val closeDelaySeconds: Int,
) : AdController {

    /**
     * All collection and emission runs here; destroy() cancels it, after which onEvent launches
     * nothing.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val linearController: LinearController = LinearControllerImpl(
        state = adState.linearState,
        overrideSkipEnabled = overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds = overrideSkipEnabledDelaySeconds,
        activity = activity,
        externalLinkHandler = externalLinkHandler,
    )

    private val companionController: CompanionController? = adState.companionState?.let { companionState ->
        CompanionControllerImpl(companionState, activity, externalLinkHandler)
    }

    /**
     * The initial part comes from adState.currentAdPart: true gives linear, false gives the
     * companion or null when there is none, and null gives null.
     */
    private val _currentAdPart = MutableStateFlow<AdPart?>(
        when (adState.currentAdPart) {
            true -> linearController.let(AdPart::Linear)
            false -> companionController?.let(AdPart::Companion)
            null -> null
        }
    )

    override val currentAdPart: StateFlow<AdPart?> = _currentAdPart

    /**
     * Sent with every click so the tracker can report which media was playing.
     */
    private val assetUri = adState.linearState.linear.networkMediaResource
    /**
     * When null, onCTA does nothing and ctaAvailable stays false.
     */
    private val clickThroughUrl = adState.linearState.linear.clickThroughUrl

    /**
     * True only for a Static resource whose creative type is Image; any other resource, or no
     * companion, gives false.
     */
    private val isImageCompanion = adState.companionState
        ?.companion?.let { companion ->
            val resource = companion.resource
            resource is VastResource.Static && resource.resource.creativeType == CreativeType.Image
        } ?: false

    private val _ctaAvailable = MutableStateFlow(false)
    override val ctaAvailable: StateFlow<Boolean> = _ctaAvailable

    /**
     * With a click URL, CTA is offered with no part, during the linear part, or on an image
     * companion; for example, an HTML companion on screen sets it to false.
     */
    init {
        if (clickThroughUrl != null) {
            currentAdPart.onEach { currentAdPart ->
                _ctaAvailable.value = currentAdPart == null
                        || currentAdPart is AdPart.Linear
                        || isImageCompanion
            }
                .launchIn(scope)
        }
    }

    private val _canReplay = MutableStateFlow(false)
    override val canReplay: StateFlow<Boolean> = _canReplay

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped.
     */
    private val _event = MutableSharedFlow<AdControllerEvent>()
    override val event: Flow<AdControllerEvent> = _event

    init {
        scope.launch {
            // Skip and Complete both emit their event and then hand over to the companion part.
            linearController.event.collect { event ->
                when (event) {
                    LinearControllerEvent.Error -> {
                        tracker.trackError(VastError.Linear)
                        onEvent(AdControllerEvent.Error)
                    }

                    LinearControllerEvent.ClickThrough -> {
                        onEvent(AdControllerEvent.ClickThrough)
                    }

                    LinearControllerEvent.Skip -> {
                        onEvent(AdControllerEvent.Skip)
                        moveToCompanionAdPart()
                    }

                    LinearControllerEvent.Complete -> {
                        onEvent(AdControllerEvent.Complete)
                        moveToCompanionAdPart()
                    }

                    LinearControllerEvent.DisplayStarted -> onDisplayStarted(linear = true)
                }
            }
        }
    }

    init {
        scope.launch {
            // With no companion controller the collect is never reached and this coroutine ends at
            // once.
            companionController?.event?.collect { event ->
                when (event) {
                    CompanionControllerEvent.Error -> {
                        tracker.trackError(VastError.Companion)
                        onEvent(AdControllerEvent.Error)
                    }

                    CompanionControllerEvent.ClickThrough -> {
                        onEvent(AdControllerEvent.ClickThrough)
                    }

                    CompanionControllerEvent.DisplayStarted -> onDisplayStarted(linear = false)
                }
            }
        }
    }

    /**
     * Holds the impression, close, error and click tracking URLs from adState.
     */
    private val tracker = AdVastTracker(adState.adVastTrackerState)

    private val _closeAction = MutableStateFlow<CloseAction?>(null)
    override val closeAction: StateFlow<CloseAction?> = _closeAction

    /**
     * With no companion, the current part becomes null, but replay and the delayed close are still
     * enabled.
     */
    private fun moveToCompanionAdPart() {
        _canReplay.value = true
        closeActionRequiresDelay()
        _currentAdPart.value = companionController?.let(AdPart::Companion)
    }

    /**
     * Reverses moveToCompanionAdPart: replay is off and the close action is null until the linear
     * part ends again.
     */
    private fun moveToLinearAdPart() {
        _canReplay.value = false
        disableCloseAction()
        _currentAdPart.value = linearController.let(AdPart::Linear)
    }

    /**
     * Reads the linear position before opening the link, so the tracked click carries where
     * playback stood.
     */
    override fun onCTA() {
        val clickUrl = clickThroughUrl ?: return
        val assetPositionMillis = linearController.positionMillis
        tracker.trackClick(assetPositionMillis, assetUri)
        externalLinkHandler(clickUrl)
        onEvent(AdControllerEvent.ClickThrough)
    }

    /**
     * Emission runs in its own coroutine, so callers never suspend on collectors.
     */
    private fun onEvent(event: AdControllerEvent): Job = scope.launch {
        _event.emit(event)
    }

    override fun show() {
        moveToLinearAdPart()
    }

    /**
     * Switches parts before calling replay() so the linear part is current when playback restarts.
     */
    override fun onReplay() {
        moveToLinearAdPart()
        linearController.replay()
        onEvent(AdControllerEvent.Replay)
    }

    /**
     * Called on display start of either part, so trackImpression can run more than once per ad.
     */
    private fun onDisplayStarted(linear: Boolean) {
        tracker.trackImpression()
        onEvent(
            when (linear) {
                true -> AdControllerEvent.LinearDisplayStarted
                false -> AdControllerEvent.CompanionDisplayStarted
            }
        )
    }

    private fun closeActionRequiresDelay() {
        _closeAction.value = CloseAction.RequiresDelay(closeDelaySeconds)
    }

    private fun disableCloseAction() {
        _closeAction.value = null
    }

    /**
     * Only a RequiresDelay is upgraded; a null close action during the linear part stays null.
     */
    override fun onCloseDelayPassed() {
        val closeAction = closeAction.value
        if (closeAction is CloseAction.RequiresDelay) {
            _closeAction.value = CloseAction.Available
        }
    }

    /**
     * Ignored unless the close delay has passed; closeAction is left Available afterwards.
     */
    override fun onClose() {
        val closeAction = closeAction.value
        if (closeAction !is CloseAction.Available) {
            return
        }
        tracker.trackClose()
        onEvent(AdControllerEvent.Dismiss)
    }

    /**
     * Cancelling the scope first stops event collection and the ctaAvailable updater before the
     * child controllers are destroyed.
     */
    override fun destroy() {
        scope.cancel()
        linearController.destroy()
        companionController?.destroy()
        _currentAdPart.value = null
    }
}
