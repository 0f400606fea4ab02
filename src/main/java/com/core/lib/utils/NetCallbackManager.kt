/*
 * A process-wide singleton that registers one ConnectivityManager callback and fans out
 * network-type codes to observers, each stored under a string key. Call init first: it creates the
 * callback, request and manager and registers them, and unregisterNetwork throws through !!
 * without it. Observers can be added at any time, but they hear events only while the callback is
 * registered. The codes are -1 for no network, 0 for cellular or ethernet, 1 for Wi-Fi and 2 for
 * other validated transports.
 */
package com.core.lib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.text.TextUtils
import com.core.lib.callback.NetEvent
import java.util.concurrent.ConcurrentHashMap

class NetCallbackManager private constructor() {
    /**
     * A concurrent map lets the callback thread iterate while other threads add or remove
     * observers, without a ConcurrentModificationException.
     */
    private val mObservers: MutableMap<String, NetEvent> = ConcurrentHashMap()
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var connectivityManager: ConnectivityManager? = null
    private var request: NetworkRequest? = null

    /*
    * 没网络
    */
    private val NETWORK_NONE = -1

    /*
    * 移动网络
    */
    private val NETWORK_MOBILE = 0

    /*
    * 无线网络
    */
    private val NETWORK_WIFI = 1

    /*
    * 未知网络
    */
    private val NETWORK_UNKNOWN = 2

    @SuppressLint("NewApi")
    private fun registerNetwork() {
        // Depends on init having set all three fields. Otherwise a !! throws.
        connectivityManager!!.registerNetworkCallback(request!!, networkCallback!!)
    }

    /**
     * Re-reads each key while iterating, so a key removed during the loop yields null and is
     * skipped by the safe call.
     */
    private fun sendNetChange(networkType: Int) {
        if (mObservers.isEmpty()) return
        val keys = mObservers.keys
        for (key in keys) {
            val netEvent = mObservers[key]
            netEvent?.onNetChange(networkType)
        }
    }


    /**
     * 向通知者数组新增自己
     */
    fun addObservers(event: NetEvent?, key: String) {
        // A null event is ignored. The first event stored under a key stays, and later adds with
        // the same key are dropped rather than replacing it.
        if (event == null) return
        if (mObservers[key] == null) {
            (mObservers as ConcurrentHashMap).put(key, event)
        }
    }

    fun init(context: Context) {
        networkCallback = NetworkCallbackImpl()
        // The default builder gives a request with no added constraints. Using the application
        // context keeps the manager from holding an Activity.
        request = NetworkRequest.Builder().build()
        connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        registerNetwork()
    }

    fun removeObservers(key: String) {
        // An empty key returns early. Removing a key that is absent changes nothing.
        if (TextUtils.isEmpty(key)) {
            return
        }

        (mObservers as ConcurrentHashMap).remove(key)
    }

    /**
     * Clears every observer, so observers must be added again after a later init.
     */
    fun unregisterNetwork() {
        connectivityManager!!.unregisterNetworkCallback(networkCallback!!)
        mObservers.clear()
    }

    companion object {
        /**
         * Builds the instance once, on first access, under a lock.
         */
        private val instanceDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetCallbackManager()
        }

        val instance: NetCallbackManager by instanceDelegate
    }


    inner class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        /**
         * 以下回调方法在子线程中执行
         */
        //网络连接已建立，可以使用
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
        }

        //刚检测时无网络，后打开wifi或者移动网络；带宽变化、信号强度
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Only validated networks are reported. Capability changes on unvalidated networks
            // send nothing.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                // For example, validated Wi-Fi or Wi-Fi Aware sends 1, while validated cellular or
                // ethernet sends 0.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                ) {
                    sendNetChange(NETWORK_WIFI)
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET
                    )
                ) {
                    sendNetChange(NETWORK_MOBILE)
                } else {
                    sendNetChange(NETWORK_UNKNOWN)
                }
            }

        }

        //网络连接正在断开，但仍可以再维持手机网络（时间非常短）
        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
        }

        //网络连接已断开
        override fun onLost(network: Network) {
            super.onLost(network)
            // Any lost network sends NETWORK_NONE (-1) to all observers.
            sendNetChange(NETWORK_NONE)
        }

        //没有可用网络
        override fun onUnavailable() {
            super.onUnavailable()
            sendNetChange(NETWORK_NONE)
        }
    }
}
