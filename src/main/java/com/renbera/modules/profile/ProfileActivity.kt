/*
 * Shows one TextView reading "Profile" as the screen's whole content, without a layout resource.
 */
package com.renbera.modules.profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Profile" })
    }
}
