/*
 * Shows one TextView reading "Welcome" as the screen's whole content, set without any layout
 * resource.
 */
package com.renbera.modules.onboarding

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Welcome" })
    }
}
