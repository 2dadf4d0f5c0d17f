package com.renbera.helpers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renbera.general.LogUtils

/**
 * Logs when the app moves to the foreground or the background.
 */
class ForegroundBackgroundListener : DefaultLifecycleObserver {
    /**
     * Uses onStart and onStop, so only changes in visibility are logged, not pauses while still
     * visible.
     */
    override fun onStart(owner: LifecycleOwner) {
        LogUtils.logToInsightOps("App in foreground", this::class.qualifiedName)
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtils.logToInsightOps("App in background", this::class.qualifiedName)
    }
}
