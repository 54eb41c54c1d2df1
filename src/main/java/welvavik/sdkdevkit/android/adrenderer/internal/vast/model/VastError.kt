package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * VAST 3 error codes; value replaces the [ERRORCODE] macro.
 */
internal enum class VastError(val value: Int) {
    XmlParsing(100),
    WrapperUriUnavailable(301),
    WrapperLimit(302),
    NoAdsAfterWrapper(303),
    Linear(400),
    LinearFileNotFound(401),
    Companion(600)
}
