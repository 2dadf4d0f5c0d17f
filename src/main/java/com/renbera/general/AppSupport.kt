/*
 * Turns a feature from the app setup into the Intent that opens its screen, recording it as the
 * setup manager's current feature first.
 */
package com.renbera.general

import android.app.Activity
import android.content.Intent
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.modules.checkin.CheckinActivity
import com.renbera.modules.factsfamily.homework.HomeworkActivity
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.modules.profile.ProfileActivity

object AppSupport {
    /**
     * The screen that opens a feature, by its type; null for a type this app has no screen for.
     */
    @JvmStatic
    fun pairAppFeatureToIntent(feature: AppFeature, activity: Activity?, appSetupManager: AppSetupManager): Intent? {
        val context = activity ?: return null
        // Set before the type is checked, so an unknown type still becomes the current feature; a
        // null activity returns earlier and leaves it unchanged.
        appSetupManager.currentFeature = feature
        // Types match exactly and case-sensitively; a null or unlisted type gives null.
        val intent = when (feature.featureType) {
            "checkin" -> Intent(context, CheckinActivity::class.java)
                .putExtra(CheckinActivity.CHECKIN_CONFIG_URI, feature.url)
            "homework" -> HomeworkActivity.getActivityIntent(context, feature.title ?: "")
            "student_schedule" -> StudentScheduleActivity.getActivityIntent(context, feature.title)
            "notifications" -> Intent(context, NotificationsActivity::class.java)
            "profile" -> Intent(context, ProfileActivity::class.java)
            else -> null
        }
        // Every returned intent carries the title under this key, which FeatureActivity reads as
        // its screen title.
        return intent?.putExtra("com.aware3.module.title", feature.title)
    }
}
