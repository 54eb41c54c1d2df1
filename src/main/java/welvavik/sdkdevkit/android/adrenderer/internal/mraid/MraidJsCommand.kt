package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.net.Uri

/**
 * A call from the page, read from its command URL: mraid://<name>?<parameters>. name is the MRAID
 * call's name, which errors sent back to the page carry as their action.
 */
internal sealed class MraidJsCommand(val name: String) {

    object Close : MraidJsCommand("close")

    data class Open(val url: String) : MraidJsCommand("open")

    data class SetOrientationProperties(
        val allowOrientationChange: Boolean,
        val forceOrientation: MraidOrientation,
    ) : MraidJsCommand("setOrientationProperties")

    /**
     * A call that a fullscreen ad does not carry out; the page gets an MRAID error for it.
     */
    class Unsupported(name: String) : MraidJsCommand(name)

    companion object {

        const val SCHEME = "mraid"

        private val unsupportedNames =
            setOf("expand", "resize", "playVideo", "storePicture", "createCalendarEvent", "unload")

        /**
         * Null for any URL that is not a known command with all its parameters.
         */
        fun from(url: String): MraidJsCommand? {
            val uri = Uri.parse(url)
            val name = uri.host
            if (uri.scheme != SCHEME || name == null) return null
            return when (name) {
                "close" -> Close
                "open" -> uri.getQueryParameter("url")?.let { Open(it) }
                "setOrientationProperties" -> {
                    val allowOrientationChange = uri.getQueryParameter("allowOrientationChange")?.toBooleanStrictOrNull()
                    val forceOrientation = MraidOrientation.from(uri.getQueryParameter("forceOrientation"))
                    if (allowOrientationChange == null || forceOrientation == null) null
                    else SetOrientationProperties(allowOrientationChange, forceOrientation)
                }
                in unsupportedNames -> Unsupported(name)
                else -> null
            }
        }
    }
}
