package welvavik.sdkdevkit.android.adrenderer

/**
 * Releases what the object holds; it must not be used afterwards.
 */
interface Destroyable {
    fun destroy()
}
