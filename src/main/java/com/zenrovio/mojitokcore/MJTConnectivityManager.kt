/*
 * Tracks whether the device has usable network access and publishes the result as a
 * ConnectivityStatus, both in a private field read by isOnline and in a state flow for collectors.
 * setup must run first to capture the application context and the platform service, and with an
 * Application context it also starts monitoring at once. Otherwise start and stop are annotated to
 * run on ON_START and ON_STOP when this object observes a lifecycle. On API 21+ a callback for
 * internet-capable networks feeds available, changed and lost networks into updateFromNetwork.
 * That method inspects capabilities on API 23+ and reads the active NetworkInfo on 21–22, and
 * below 21 a CONNECTIVITY_ACTION receiver uses the NetworkInfo path directly; every path ends in
 * updateStatus.
 */
package com.zenrovio.mojitokcore

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.net.ConnectivityManager.NetworkCallback
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.net.ConnectivityManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.flow.MutableStateFlow

object MJTConnectivityManager : LifecycleObserver, MJTConnectivityStatus {
    /**
     * Holds Offline until the first update; as a StateFlow it replays the latest status to new
     * collectors and skips values equal to the current one, so a repeated Online with the same
     * type and metering is not re-emitted.
     */
    val connectivityStatusFlow = MutableStateFlow<ConnectivityStatus>(ConnectivityStatus.Offline)

    sealed class ConnectivityStatus {
        object Offline : ConnectivityStatus()
        data class Online(
            val connectivityType: ConnectivityType = ConnectivityType.NONE,
            val isMetered: Boolean = false
        ) : ConnectivityStatus()

        fun isOffline() = this is Offline
        fun isOnline() = this is Online
    }

    enum class ConnectivityType {
        WIFI,
        MOBILE,
        ETHERNET,
        OTHER,
        NONE
    }

    private const val TAG = "MJTConnectivityManager"


    /**
     * Both stay null until setup, and every update, start and stop path silently does nothing
     * while they are null.
     */
    private var appContext: Context? = null
    private var platformConnectivityManager: ConnectivityManager? = null


    override fun isOnline(): Boolean {
        return connectivityStatus.isOnline()
    }

    /**
     * Mirrors the last value passed to updateStatus so isOnline can answer without touching the
     * flow.
     */
    private var connectivityStatus: ConnectivityStatus = ConnectivityStatus.Offline

    /**
     * Null below API 21, where the receiver is used instead; start and stop only dereference it on
     * 21+.
     */
    private val callback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                DLog.v("$TAG: onAvailable called with: network = [$network]")
                super.onAvailable(network)
                updateFromNetwork(available = network)
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                DLog.v("$TAG: onCapabilitiesChanged() called with: network = [$network], networkCapabilities = [$networkCapabilities]")
                super.onCapabilitiesChanged(network, networkCapabilities)
                updateFromNetwork(modified = network)
            }

            override fun onLost(network: Network) {
                DLog.v("$TAG: onLost called with: network = [$network]")
                super.onLost(network)
                updateFromNetwork(lost = network)
            }
        }
    } else {
        null
    }

    // BroadcastReceiver for SDK < 21
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The intent contents are ignored; each broadcast triggers a fresh read of the active
        // network.
        override fun onReceive(context: Context, intent: Intent) {
            DLog.v("$TAG: onReceive called with: intent = [$intent]")
            updateFromActiveNetworkInfo()
        }
    }

    /**
     * Get connectivity type
     */
    private fun getConnectivityType(network: Network): ConnectivityType {
        // Capabilities are null when the manager is unset or the network is unknown, giving NONE.
        // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular transports counts
        // as WIFI.
        platformConnectivityManager?.getNetworkCapabilities(network).run {
            return when {
                this == null -> ConnectivityType.NONE
                hasTransport(TRANSPORT_WIFI) -> ConnectivityType.WIFI
                hasTransport(TRANSPORT_CELLULAR) -> ConnectivityType.MOBILE
                hasTransport(TRANSPORT_ETHERNET) -> ConnectivityType.ETHERNET
                else -> ConnectivityType.OTHER
            }
        }
    }

    /**
     * Check network whether set metered or not
     */
    private fun isMetered(network: Network): Boolean {
        // A network counts as metered when it lacks NOT_METERED; an unset manager or missing
        // capabilities yields false.
        return platformConnectivityManager?.let {
            val networkCapabilities: NetworkCapabilities =
                it.getNetworkCapabilities(network) ?: return false
            !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        } ?: false
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun updateFromActiveNetwork(
        available: Network? = null,
        modified: Network? = null,
        lost: Network? = null
    ) {
        val connectivityManager = platformConnectivityManager ?: return

        // A callback network is used directly when available or modified. After a loss, another
        // internet-capable network is searched for; for example, losing Wi-Fi while cellular
        // remains picks cellular. With no arguments the system's active network is used.
        val network: Network? = available ?: modified ?: if (lost != null) {
            // lose pointer to network to avoid treating it as available later
            connectivityManager.allNetworks
                .filter { it != lost }
                .find { connectivityManager.getNetworkCapabilities(it)?.hasCapability(NET_CAPABILITY_INTERNET) == true }
        } else {
            connectivityManager.activeNetwork
        }

        val newStatus = when (network) {
            null -> ConnectivityStatus.Offline
            else -> {
                // Valid when the network has internet capability. A VPN lacking it is accepted if
                // any network has internet, and null capabilities give Offline.
                val isValid =
                    connectivityManager.getNetworkCapabilities(network).run {
                        when {
                            // has internet capability
                            this?.hasCapability(NET_CAPABILITY_INTERNET) == true -> true

                            // check VPN
                            this?.hasTransport(TRANSPORT_VPN) == true -> {
                                connectivityManager.allNetworks.any { n ->
                                    connectivityManager.getNetworkCapabilities(n)
                                        ?.hasCapability(NET_CAPABILITY_INTERNET) == true
                                }
                            }
                            else -> false
                        }
                    }

                if (isValid) {
                    ConnectivityStatus.Online(
                        getConnectivityType(network),
                        isMetered(network)
                    )
                } else {
                    ConnectivityStatus.Offline
                }
            }
        }
        updateStatus(newStatus)
    }

    @Suppress("DEPRECATION")
    private fun updateFromActiveNetworkInfo() {
        val connectivityManager = platformConnectivityManager ?: return

        val networkInfo = connectivityManager.activeNetworkInfo
        val connectivityStatus = when {
            networkInfo == null -> ConnectivityStatus.Offline
            networkInfo.isConnected -> {
                @Suppress("DEPRECATION")
                ConnectivityStatus.Online(
                    when (networkInfo.type) {
                        TYPE_MOBILE -> ConnectivityType.MOBILE
                        TYPE_WIFI -> ConnectivityType.WIFI
                        TYPE_ETHERNET -> ConnectivityType.ETHERNET
                        else -> ConnectivityType.OTHER
                    },
                    isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager)
                )
            }
            else -> ConnectivityStatus.Offline
        }
        updateStatus(connectivityStatus)
    }

    /**
     * On API 21–22 the specific network arguments are dropped and only the active network info
     * decides the status.
     */
    private fun updateFromNetwork(
        available: Network? = null,
        modified: Network? = null,
        lost: Network? = null
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateFromActiveNetwork(available, modified, lost)
        } else {
            updateFromActiveNetworkInfo()
        }
    }


    /**
     * The field is written before emitting, so isOnline already agrees with the value collectors
     * receive. tryEmit on a MutableStateFlow never suspends.
     */
    private fun updateStatus(connectivityStatus: ConnectivityStatus) {
        this.connectivityStatus = connectivityStatus
        connectivityStatusFlow.tryEmit(connectivityStatus)
    }


    fun setup(context: Context) {
        DLog.d("$TAG: setup Connectivity Manager context=[$context] isApplicationContext=[${context is Application}]")
        // Receiver registration uses this stored application context, while the service below is
        // fetched from the context passed in.
        appContext =
            if (context is Application)
                context
            else
                context.applicationContext

        platformConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Only an Application context starts monitoring here; for other contexts start must come
        // from a lifecycle event or a direct call.
        if (context is Application) {
            start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DLog.d("$TAG: start called sdk upper 21")
            platformConnectivityManager?.let {
                val request = NetworkRequest.Builder()
                    .addCapability(NET_CAPABILITY_INTERNET)
                    .build()
                it.registerNetworkCallback(request, callback!!)
            }
        } else {
            @Suppress("DEPRECATION")
            DLog.d("$TAG: start called sdk under 21")
            appContext?.registerReceiver(
                receiver,
                IntentFilter(CONNECTIVITY_ACTION)
            )

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        DLog.d("$TAG: stop called")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            platformConnectivityManager?.run {
                this.unregisterNetworkCallback(callback!!)
            }
        } else {
            appContext?.unregisterReceiver(receiver)
        }

    }
}
