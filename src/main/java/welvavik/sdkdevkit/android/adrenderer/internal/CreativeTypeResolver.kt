/*
 * The checks run in order, so VAST wins over any HTML inside it, and text with no tag at all
 * resolves to null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import welvavik.sdkdevkit.android.adrenderer.CreativeType

/**
 * Tells the creative type from the markup itself.
 */
internal object CreativeTypeResolver {
    /**
     * Only an XML declaration, comments and whitespace may come before the root; "<VASTX" fails,
     * as a space or > must follow.
     */
    private val vastRoot = Regex("""^\s*(<\?xml[^>]*>\s*)?(<!--[\s\S]*?-->\s*)*<VAST[\s>]""")
    private val htmlTag = Regex("""<(!DOCTYPE\s+html|[a-z][a-z0-9]*)(\s[^>]*)?/?>""", RegexOption.IGNORE_CASE)
    private val mraidUse = Regex("""mraid\.js|\bmraid\.[a-z]""", RegexOption.IGNORE_CASE)

    fun resolve(adm: String): CreativeType? = when {
        vastRoot.containsMatchIn(adm) -> CreativeType.VAST
        !htmlTag.containsMatchIn(adm) -> null
        mraidUse.containsMatchIn(adm) -> CreativeType.MRAID
        else -> CreativeType.STATIC
    }
}
