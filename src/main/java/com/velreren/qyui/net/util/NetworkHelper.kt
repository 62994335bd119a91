/*
 * Answers whether the device has a connected network, through a replaceable static helper.
 * isNetworkAvailable delegates to helper. The default implementation asks ConnectivityManager for
 * the active network and, if that network is missing or not connected, scans all networks for a
 * connected one. Any exception while querying counts as no network, so callers get false instead
 * of an exception.
 */
package com.velreren.qyui.net.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

class NetworkHelper : INetworkHelper {

    companion object {
        const val TAG = "NetWorkHelper"
        /**
         * Assigning another INetworkHelper here changes what isNetworkAvailable returns for all
         * callers.
         */
        var helper: INetworkHelper = NetworkHelper()

        fun isNetworkAvailable(context: Context): Boolean {
            return helper.isNetAvailable(context)
        }
    }

    override fun isNetAvailable(context: Context) : Boolean {
        // Only a non-null NetworkInfo matters here, because its connected state was already
        // checked before it was returned.
        return getActiveNetworkInfo(context) != null
    }

    private fun getActiveNetworkInfo(context: Context?): NetworkInfo? {
        if (context == null) {
            return null
        }
        return try {
            val manager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val info = manager.activeNetworkInfo
            // If the active network is null or not connected, the full scan decides the result
            // instead.
            if (info != null && info.isConnected) info else findAnyConnectedNetwork(manager)
        } catch (e: Exception) {
            null
        }
    }

    @SuppressLint("MissingPermission")
    private fun findAnyConnectedNetwork(connectivityManager: ConnectivityManager?): NetworkInfo? {
        if (connectivityManager == null) {
            return null
        }
        try {
            // Below API 23 every NetworkInfo is checked. From 23 on, each Network is checked
            // through its capabilities.
            if (Build.VERSION.SDK_INT < 23) {
                val allNetworkInfo = connectivityManager.allNetworkInfo
                if (allNetworkInfo != null && allNetworkInfo.isNotEmpty()) {
                    for (info in allNetworkInfo) {
                        if (info != null && info.isConnected) {
                            return info
                        }
                    }
                }
            } else {
                val allNetworks: Array<Network>? = connectivityManager.allNetworks
                if (allNetworks != null && allNetworks.isNotEmpty()) {
                    for (network: Network in allNetworks) {
                        val networkCapabilities: NetworkCapabilities? =
                            connectivityManager.getNetworkCapabilities(network)
                        // VPN networks are skipped
                        if (networkCapabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            continue
                        }
                        val info = connectivityManager.getNetworkInfo(network)
                        if (info != null && info.isConnected) {
                            // A connected network counts only if it also reports internet
                            // capability.
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                return info
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }
}
