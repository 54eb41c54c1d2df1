/*
 * Shares web views through a global map keyed by each view's hash code.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

internal object WebViewRepository {
    @JvmField
    val cache = mutableMapOf<Int, BaseWebView>()

    fun put(wv: BaseWebView): Int {
        val key = wv.hashCode()
        cache[key] = wv
        return key
    }

    fun remove(id: Int) {
        cache.remove(id)
    }

    /**
     * Returns null when the key is missing or the view is of another type.
     */
    internal inline fun <reified T> get(key: Int): T? {
        return cache[key] as? T
    }
}
