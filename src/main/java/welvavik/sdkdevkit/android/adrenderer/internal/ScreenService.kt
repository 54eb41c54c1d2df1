/*
 * A suspending, callable service that yields screen data or null, so every caller must handle
 * null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

interface ScreenService {
    suspend operator fun invoke(): ScreenData?
}
