/*
 * Carries a java.io.File on success, or the Error or NotFound singleton.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

sealed class Result {
    class File(val file: java.io.File) : Result()
    object Error : Result()
    object NotFound : Result()
}
