package welvavik.sdkdevkit.android.adrenderer.internal

/**
 * @property isMetered
 * Whether the connection is metered.
 *
 * @property type
 * Type of connection.
 */
internal class ConnectionInfo(
    val isMetered: Boolean,
    val type: ConnectionType,
)
