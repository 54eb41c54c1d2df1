package welvavik.sdkdevkit.android.adrenderer.internal

import welvavik.sdkdevkit.android.core.ApplicationContext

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
