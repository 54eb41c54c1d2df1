/*
 * Loads an Ad from an adm string through a suspending invoke; the VastAdLoader factory builds the
 * implementation from a parser, media repository, tracker, connection and screen services, and an
 * HTTP client.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.ScreenService
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.core.HttpClient

interface VastAdLoader {
    suspend operator fun invoke(adm: String): Ad?
}

internal fun VastAdLoader(
    activity: Activity
): VastAdLoader {
    // Only ScreenService is bound to the given activity.
    return VastAdLoaderImpl(
        vastParser = VastParser(),
        vastMediaRepository = VastMediaRepository(),
        vastTracker = VastTracker(),
        connectionStatusService = ConnectionStatusService(),
        httpClient = HttpClient(),
        screenService = ScreenService(activity)
    )
}
