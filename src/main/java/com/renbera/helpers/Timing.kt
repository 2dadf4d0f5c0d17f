package com.renbera.helpers

import com.renbera.general.LogUtils

object Timing {
    /**
     * Logs the time since start (from System.nanoTime) with a label.
     */
    fun Duration(start: Long, label: String) {
        // Integer division by 1,000,000 turns nanoseconds into whole milliseconds, dropping the
        // remainder.
        LogUtils.logToInsightOps("$label in ${(System.nanoTime() - start) / 1_000_000} ms", "Timing")
    }
}
