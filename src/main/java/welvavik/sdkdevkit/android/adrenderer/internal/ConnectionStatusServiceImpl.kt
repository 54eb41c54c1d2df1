/*
 * Keeps a StateFlow of the current connection info. It starts from one read of the active
 * network's capabilities at construction, then a default-network callback writes new capabilities
 * or null when the network is lost. currentConnectionInfo reads the system afresh on each call
 * instead of taking the flow's value, and awaitConnection suspends on the flow until a non-null
 * value comes. Exceptions from the system calls are logged and turn into null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Reads the default network from [ConnectivityManager] and follows its changes.
 */
internal class ConnectionStatusServiceImpl(context: Context) : ConnectionStatusService {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    /**
     * Declared after connectivityManager because property initializers run in order; declared
     * above it, readConnectionInfo would see no manager and start the flow at null.
     */
    private val _currentConnectionInfoEvent = MutableStateFlow(readConnectionInfo())
    override val currentConnectionInfoEvent: StateFlow<ConnectionInfo?> = _currentConnectionInfoEvent

    init {
        try {
            connectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    _currentConnectionInfoEvent.value = networkCapabilities.toConnectionInfo()
                }

                override fun onLost(network: Network) {
                    _currentConnectionInfoEvent.value = null
                }
            })
        } catch (e: Exception) {
            Log.e(ConnectionStatusService::class.java.simpleName, e.toString())
        }
    }

    override suspend fun currentConnectionInfo(): ConnectionInfo? = readConnectionInfo()

    /**
     * Without a ConnectivityManager no callback can ever update the flow, so this returns null at
     * once rather than suspending forever.
     */
    override suspend fun awaitConnection(): ConnectionInfo? =
        if (connectivityManager == null) null else currentConnectionInfoEvent.first { it != null }

    private fun readConnectionInfo(): ConnectionInfo? = try {
        connectivityManager?.run { getNetworkCapabilities(activeNetwork) }?.toConnectionInfo()
    } catch (e: Exception) {
        Log.e(ConnectionStatusService::class.java.simpleName, e.toString())
        null
    }

    /**
     * isMetered is the absence of NOT_METERED; transports are checked in this order, so a network
     * with both Wi-Fi and cellular counts as Wifi.
     */
    private fun NetworkCapabilities.toConnectionInfo() = ConnectionInfo(
        isMetered = !hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
        type = when {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.Wifi
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.Cellular
            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.Ethernet
            else -> ConnectionType.Other
        },
    )
}
