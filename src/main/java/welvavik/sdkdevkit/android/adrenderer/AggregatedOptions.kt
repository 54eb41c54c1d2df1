/*
 * Groups the separate option sets for VAST, MRAID and static ad formats.
 */
package welvavik.sdkdevkit.android.adrenderer

class AggregatedOptions(
    val vastOptions: VastOptions,
    val mraidOptions: AdWebViewOptions,
    val staticOptions: AdWebViewOptions,
)
