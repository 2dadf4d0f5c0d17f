package com.renbera.general.fragments

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The app's error alert: a title, a message and one button, which hands on to the callback.
 */
class ErrorDialog(private val context: Context) {

    interface ErrorDialogCallback {
        fun onErrorDialogButtonClicked()
    }

    /**
     * Back and outside taps cannot cancel the dialog, so the button and its callback are the
     * user's only way to close it.
     */
    fun show(title: String, message: String, buttonText: String, callback: ErrorDialogCallback): AlertDialog =
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(buttonText) { _, _ -> callback.onErrorDialogButtonClicked() }
            .show()
}
