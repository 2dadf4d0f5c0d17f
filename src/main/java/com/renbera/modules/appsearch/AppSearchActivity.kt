/*
 * Fills the whole screen with a single text view reading App Search and does nothing else.
 */
package com.renbera.modules.appsearch

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class AppSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "App Search" })
    }
}
