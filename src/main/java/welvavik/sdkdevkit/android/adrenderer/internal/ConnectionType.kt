/*
 * Network transport kinds that connection info reports; Other covers the rest.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

internal enum class ConnectionType {
    Wifi, Cellular, Ethernet, Other
}
