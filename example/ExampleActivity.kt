package example

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import java.net.URL
import kotlin.concurrent.thread
import welvavik.sdkdevkit.android.adrenderer.AdLoad
import welvavik.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import welvavik.sdkdevkit.android.adrenderer.AggregatedBanner
import welvavik.sdkdevkit.android.adrenderer.AggregatedFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.DefaultBannerAggregatedOptions
import welvavik.sdkdevkit.android.adrenderer.DefaultFullscreenAdAggregatedOptions

/**
 * A host app's screen, using the library's public API only: it fetches the markup of one ad of
 * each kind from its ad server, shows each full screen once it has loaded, and keeps a banner at
 * the bottom of its layout. Every listener callback is printed.
 */
class ExampleActivity : Activity() {

    private val layout by lazy { FrameLayout(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        val adServer = intent.getStringExtra(EXTRA_AD_SERVER)!!
        thread {
            val markup = listOf("vast.xml", "mraid.html", "static.html", "banner.html")
                .associateWith { URL("$adServer/$it").readText() }
            runOnUiThread {
                listOf("vast.xml", "mraid.html", "static.html").forEach { showFullscreen(it, markup.getValue(it)) }
                showBanner(markup.getValue("banner.html"))
            }
        }
    }

    // The creative type is left out, so the library tells it from the markup.
    private fun showFullscreen(name: String, adm: String) {
        val ad = AggregatedFullscreenAd(this, adm = adm)
        ad.load(listener = PrintingListener(name) {
            ad.show(DefaultFullscreenAdAggregatedOptions(), PrintingListener(name) {})
        })
    }

    private fun showBanner(adm: String) {
        val banner = AggregatedBanner(this, adm = adm, options = DefaultBannerAggregatedOptions())
        layout.addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM))
        banner.load(listener = PrintingListener("banner") { banner.show(PrintingListener("banner") {}) })
    }

    private class PrintingListener(private val name: String, private val onLoaded: () -> Unit) :
        AdLoad.Listener, AggregatedAdShowListener {
        override fun onLoad() = print("onLoad").also { onLoaded() }
        override fun onLoadTimeout() = print("onLoadTimeout")
        override fun onLoadError() = print("onLoadError")
        override fun onShowError() = print("onShowError")
        override fun onClick() = print("onClick")
        override fun onVastCompletionStatus(skipped: Boolean) = print("onVastCompletionStatus(skipped=$skipped)")

        private fun print(callback: String) = println("example: $name $callback")
    }

    companion object {
        const val EXTRA_AD_SERVER = "adServer"
    }
}
