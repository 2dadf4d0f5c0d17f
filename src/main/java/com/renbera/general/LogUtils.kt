package com.renbera.general

/**
 * Logs messages and exceptions locally; the remote log service is not part of this app.
 */
object LogUtils {
    private const val TAG = "Renbera"

    @JvmStatic
    @JvmOverloads
    fun logToInsightOps(message: String, source: String? = null) {
        // A null source logs under the tag Renbera.
        Log.d(source ?: TAG, message)
    }

    @JvmStatic
    fun logException(e: Throwable, source: Any?) {
        // Always under TAG, with the source after the message, e.g. "timeout (Checkin)".
        Log.e(TAG, "${e.message} ($source)", e)
    }

    @JvmStatic
    fun logExceptionToLocalAndInsightOps(e: Throwable, source: Any?) {
        logException(e, source)
    }
}
