/*
 * Reports whether the device has an active network that is both available and connected, keeping
 * the last result and the ConnectivityManager in shared companion fields.
 */
package com.selmerix.networkUtil.apiConfig

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

class NetworkUtilites {

    companion object {
        var connected = false
        var connectivityManager: ConnectivityManager? = null

        @SuppressLint("MissingPermission")
        fun isInternetAvailable(context: Context): Boolean {
            try {
                connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager!!.activeNetworkInfo
                // A missing active network yields false without checking further.
                connected = (activeNetworkInfo != null
                        && activeNetworkInfo.isAvailable
                        && activeNetworkInfo.isConnected)
                return connected
            } catch (e: Exception) {
                Log.v("connectivity", e.toString())
            }
            return connected
        }
    }
}
