/*
 * Creates the single AppComponent when the process starts and keeps the application in a static
 * field, so code without a Context can reach it and its system services.
 */
package com.renbera.general

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

class Aware3Application : Application() {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        // Set before the component is built; the static helpers throw
        // UninitializedPropertyAccessException if called before onCreate.
        instance = this
        appComponent = AppComponent(this)
    }

    companion object {
        const val NOTIFICATION_SHARED_PREF = "notification_shared_pref"
        const val NOTIFICATION_READ_MESSAGES = "notification_read_messages"
        const val NOTIFICATION_DELETED_PREF = "notification_deleted_pref"
        const val NOTIFICATION_DELETED_MESSAGES = "notification_deleted_messages"

        private lateinit var instance: Aware3Application

        @JvmStatic
        fun getAppContext(): Aware3Application = instance

        @JvmStatic
        fun hasInternet(): Boolean {
            val connectivityManager = instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives null, which reads as false.
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

        @JvmStatic
        fun getWifiManager(): WifiManager? = instance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    }
}
