/*
 * Titles the screen from the module-title extra and adds NotificationsFragment into
 * content_holder.
 */
package com.renbera.modules.notifications

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renbera.general.R

/**
 * The notifications feature's screen, holding the inbox.
 */
class NotificationsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_only_activity)
        // The title changes only when the extra is present.
        intent.getStringExtra("com.aware3.module.title")?.let { title = it }
        // After recreation the fragment manager restores the fragment, and adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_holder, NotificationsFragment()).commitNow()
        }
    }
}
