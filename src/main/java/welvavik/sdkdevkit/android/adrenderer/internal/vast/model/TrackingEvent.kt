package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * Tracking events the renderer reports; value is the name in the event attribute. Other events
 * are not read.
 */
internal enum class TrackingEvent(val value: String) {
    CreativeView("creativeView"),
    Start("start"),
    FirstQuartile("firstQuartile"),
    Midpoint("midpoint"),
    ThirdQuartile("thirdQuartile"),
    Complete("complete"),
    Mute("mute"),
    UnMute("unmute"),
    Pause("pause"),
    Resume("resume"),
    Rewind("rewind"),
    Skip("skip"),
    CloseLinear("closeLinear"),
    Progress("progress")
}
