/*
 * Contract of two calls, one to make something appear and one to hide it.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

interface Visibility {
    fun show()
    fun hide()
}
