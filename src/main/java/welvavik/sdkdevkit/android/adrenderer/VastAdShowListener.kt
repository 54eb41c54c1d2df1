package welvavik.sdkdevkit.android.adrenderer

/**
 * Extended callbacks for VAST ads. Adds ad completion granularity.
 * */
interface VastAdShowListener : AdShowListener {
    /**
     * Called when user completed viewing an ad.
     * @param skipped true when user skipped ad, false otherwise
     * */
    fun onVastCompletionStatus(skipped: Boolean)
}
