package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

/**
 * Complete is sent after both preloading and showing, so a listener must know which phase it is
 * in.
 */
enum class AdControllerEvent {
    /** Linear creative successfully started playing */
    LinearDisplayStarted,
    /** Companion creatives successfully started displaying */
    CompanionDisplayStarted,
    /** User skipped the ad by clicking the "skip-ad" button */
    Skip,
    /** User choose to Replay the ad, so the ad has to be shown again */
    Replay,
    /** Something went wrong */
    Error,
    /** SDK finished either preloading or showing the ad at runtime */
    Complete,
    /** User clicked the ad */
    ClickThrough,
    /** Ad is not visible, unmount views */
    Dismiss
}
