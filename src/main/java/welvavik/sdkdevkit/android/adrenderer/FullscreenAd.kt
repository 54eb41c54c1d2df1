/*
 * Fullscreen ad contract that loads, reports display state and can be destroyed; it is shown with
 * options R and a nullable listener T.
 */
package welvavik.sdkdevkit.android.adrenderer

interface FullscreenAd<T : AdShowListener, R> :
    CreativeTypeProvider,
    AdLoad,
    AdDisplayState,
    Destroyable {
    fun show(
        options: R,
        listener: T?,
    )
}
