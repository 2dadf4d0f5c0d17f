package com.renbera.general

/**
 * The app's log, written to the platform log.
 */
object Log {
    @JvmStatic
    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }

    /**
     * e may be null, and then only the message is logged.
     */
    @JvmStatic
    fun e(tag: String, message: String, e: Throwable? = null) {
        android.util.Log.e(tag, message, e)
    }
}
