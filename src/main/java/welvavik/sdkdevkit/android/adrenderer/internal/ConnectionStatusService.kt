package welvavik.sdkdevkit.android.adrenderer.internal

import kotlinx.coroutines.flow.StateFlow

/**
 * currentConnectionInfo answers immediately, while awaitConnection suspends until a first value
 * arrives. Both return null when the connection cannot be accessed.
 */
internal interface ConnectionStatusService {
    /**
     * Immediately returns the current connection, or null if it's cannot be accessed.
     */
    suspend fun currentConnectionInfo(): ConnectionInfo?

    /**
     * Continuously updates if the connection changes.
     */
    val currentConnectionInfoEvent: StateFlow<ConnectionInfo?>

    /**
     * Awaits until the connection is retrieved once, or returns null if it's cannot be accessed.
     */
    suspend fun awaitConnection(): ConnectionInfo?
}
