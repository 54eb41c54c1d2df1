package welvavik.sdkdevkit.android.adrenderer.internal.mraid

/**
 * value is the state's name in MRAID, the text mraid.getState() returns.
 */
internal enum class MraidViewState(val value: String) {

    Loading("loading"), Default("default"), Expanded("expanded"), Resized("resized"), Hidden("hidden"),
}
