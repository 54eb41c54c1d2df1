/*
 * Declares one method that takes a URL string and returns a Boolean.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

interface MraidJsCommandUrlSource {

    fun consumeMraidJsCommand(fromUrl: String): Boolean
}
