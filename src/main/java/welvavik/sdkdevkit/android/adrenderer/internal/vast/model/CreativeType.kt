package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * Kind of a static resource, decided by its MIME type (an image type or a JavaScript type).
 */
internal enum class CreativeType {
    Image, JS
}
