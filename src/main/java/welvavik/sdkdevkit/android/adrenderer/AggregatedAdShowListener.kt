/*
 * Listener type for aggregated ads; it declares nothing beyond VastAdShowListener.
 */
package welvavik.sdkdevkit.android.adrenderer

interface AggregatedAdShowListener : VastAdShowListener
