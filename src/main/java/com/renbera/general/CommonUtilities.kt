/*
 * Tells whether the device looks like an emulator: any one of four build-property checks on
 * fingerprint, model or product is enough.
 */
package com.renbera.general

import android.content.Context
import android.os.Build

object CommonUtilities {
    /**
     * True on the Android emulator's system images.
     */
    @JvmStatic
    fun isEmulator(context: Context): Boolean {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
                Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk_gphone")
    }
}
