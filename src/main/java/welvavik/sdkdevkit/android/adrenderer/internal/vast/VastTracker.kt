package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.net.URLEncoder
import java.util.Locale

import kotlin.random.Random

import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError
import welvavik.sdkdevkit.android.core.HttpClient

/**
 * Pings VAST tracking URLs after substituting their macros.
 */
internal interface VastTracker {
    fun track(
        urls: List<String>,
        error: VastError? = null,
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    )
}

internal fun VastTracker(): VastTracker = VastTrackerImpl(HttpClient(), ConnectionStatusService())

/**
 * Replaces the VAST 3 macros: [ERRORCODE] with the code, [CONTENTPLAYHEAD] with the playhead in
 * milliseconds as HH:MM:SS.mmm, [ASSETURI] with the URL-encoded media URL and [CACHEBUSTING] with
 * the given string. A macro whose value is null is left as it is.
 */
internal fun substituteMacros(
    url: String,
    errorCode: Int?,
    contentPlayHead: Int?,
    assetUri: String?,
    cacheBusting: String,
): String {
    var result = url.replace("[CACHEBUSTING]", cacheBusting)
    errorCode?.let { result = result.replace("[ERRORCODE]", it.toString()) }
    contentPlayHead?.let {
        val playHead = String.format(Locale.US, "%02d:%02d:%02d.%03d", it / 3_600_000, it / 60_000 % 60, it / 1000 % 60, it % 1000)
        result = result.replace("[CONTENTPLAYHEAD]", playHead)
    }
    assetUri?.let { result = result.replace("[ASSETURI]", URLEncoder.encode(it, "UTF-8")) }
    return result
}

/**
 * Eight random digits, as VAST 3 asks for [CACHEBUSTING].
 */
internal fun createCacheBustingString(): String = (1..8).joinToString("") { Random.nextInt(10).toString() }
