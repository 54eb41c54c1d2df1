/*
 * Callback interface for failures while showing an ad and for ad clicks.
 */
package welvavik.sdkdevkit.android.adrenderer

interface AdShowListener {
    fun onShowError()

    fun onClick()
}
