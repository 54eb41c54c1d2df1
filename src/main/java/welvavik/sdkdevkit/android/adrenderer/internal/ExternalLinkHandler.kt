package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity

/**
 * An interface for handling external links within an activity.
 *
 * This interface defines a method for invoking an external link, allowing for the handling of URLs
 * that should be opened outside the current activity context.
 */
internal fun interface ExternalLinkHandler {
    /**
     * Return true only when the link was opened. Because this is a fun interface, a lambda can
     * also implement it.
     */
    operator fun invoke(uri: String): Boolean
}

/**
 * Creates an [ExternalLinkHandler] that opens links in custom tabs from the given [activity].
 */
internal fun ExternalLinkHandler(activity: Activity): ExternalLinkHandler =
    ExternalLinkHandlerImpl(activity)
