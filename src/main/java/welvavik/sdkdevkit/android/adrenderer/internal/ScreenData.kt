package welvavik.sdkdevkit.android.adrenderer.internal

/**
 * Resolution in pixels, logical size in dp, ppi as densityDpi and dppx as the density factor.
 */
class ScreenData(
    val resolutionWidth: Int,
    val resolutionHeight: Int,
    val logicalWidth: Int,
    val logicalHeight: Int,
    val ppi: Int,
    val dppx: Float,
)

internal fun pxToDp(pixel: Int, deviceDensityDecimal: Float): Int =
    (pixel / deviceDensityDecimal).toInt()
