package welvavik.sdkdevkit.android.adrenderer

/**
 * The kinds of ad markup the renderer shows.
 */
enum class CreativeType {
    VAST, MRAID, STATIC
}
