/*
 * Converts ad and screen geometry from pixels to dp and keeps it in four mutable Rects, which the
 * bridge reads when it sends screen metrics.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Context
import android.graphics.Rect
import welvavik.sdkdevkit.android.adrenderer.internal.pxToDp

/**
 * Positions and sizes of the ad, set in px and kept in dp, the unit the page works in.
 */
internal class MraidScreenMetrics(context: Context) {

    /**
     * Read once at construction, so every later conversion uses the density the context had then.
     */
    private val density = context.resources.displayMetrics.density

    val currentAdPosition = Rect()
    val defaultAdPosition = Rect()
    val rootViewPosition = Rect()
    val screenSize = Rect()

    fun setCurrentAdPosition(x: Int, y: Int, width: Int, height: Int) = currentAdPosition.setDp(x, y, width, height)

    fun setDefaultAdPosition(x: Int, y: Int, width: Int, height: Int) = defaultAdPosition.setDp(x, y, width, height)

    fun setRootViewPosition(x: Int, y: Int, width: Int, height: Int) = rootViewPosition.setDp(x, y, width, height)

    fun setScreenSize(width: Int, height: Int) = screenSize.setDp(0, 0, width, height)

    /**
     * Right and bottom are the converted origin plus the converted size, so width() and height()
     * read back the converted size.
     */
    private fun Rect.setDp(x: Int, y: Int, width: Int, height: Int) {
        val left = pxToDp(x, density)
        val top = pxToDp(y, density)
        set(left, top, left + pxToDp(width, density), top + pxToDp(height, density))
    }
}
