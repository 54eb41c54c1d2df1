/*
 * Sends VAST tracking pings in the background: track fixes one cache-busting value, then a
 * coroutine waits for connectivity and sends a GET for each URL after macro substitution, skipping
 * any that fail.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError

internal class VastTrackerImpl(
    private val httpClient: HttpClient,
    private val connectionStatusService: ConnectionStatusService
) : VastTracker {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun track(
        urls: List<String>,
        error: VastError?,
        contentPlayHead: Int?,
        assetUri: String?,
    ) {
        // This is computed once, before launching, so every URL in one call gets the same
        // cache-busting value.
        val cacheBusting = createCacheBustingString()
        scope.launch(Dispatchers.IO) {
            // The pings wait here until a connection is reported, so calls made offline are held
            // rather than failing at once.
            connectionStatusService.awaitConnection()
            urls.forEach {
                try {
                    val url = substituteMacros(it, error?.value, contentPlayHead, assetUri, cacheBusting)
                    httpClient.get<HttpResponse>(url)
                } catch (ex: Exception) {
                    // A failed tracking request does not stop the remaining ones.
                }
            }
        }
    }
}
