package welvavik.sdkdevkit.android.adrenderer.internal

import java.security.MessageDigest

/**
 * Lower-case hex MD5 of the UTF-8 bytes, 32 characters.
 */
internal fun String.toMD5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
