package welvavik.sdkdevkit.android.adrenderer.internal

import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.core.ApplicationContext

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

/**
 * Returns the shared [ConnectionStatusService] instance.
 *
 * The instance is created only when it is first accessed, and it uses the application context
 * to initialize itself.
 *
 * @return A lazily initialized [ConnectionStatusService] instance.
 */
internal fun ConnectionStatusService(): ConnectionStatusService = Instance

/**
 * Kotlin's default lazy is synchronized, so concurrent first calls still create exactly one
 * instance for the process.
 */
private val Instance by lazy {
    ConnectionStatusServiceImpl(ApplicationContext())
}
