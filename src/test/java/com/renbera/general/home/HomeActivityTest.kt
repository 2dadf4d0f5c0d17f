/*
 * Drives a launch from LaunchActivity through to the Home screen under Robolectric, with
 * BackendStub started before each test and stopped after. The test stubs the profile request for
 * this device, lets the launch screen start its successor, then builds HomeActivity from that same
 * intent. It reads the laid-out tile titles, clicks tiles, and toggles the inbox count. It then
 * changes the shared app setup in place and builds Home again.
 */
package com.renbera.general.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.Aware3Application
import com.renbera.general.R
import com.renbera.general.appsetup.LaunchActivity
import com.renbera.modules.factsfamily.homework.HomeworkActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.stubs.BackendStub
import com.renbera.stubs.StartApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Before fun startBackend() = BackendStub.start()

    @After fun stopBackend() = BackendStub.stop()

    /**
     * Polls StartApp.idleUntil with a 10_000 limit until done returns true; tiles and started
     * activities appear only after background work.
     */
    private fun idleUntil(done: () -> Boolean) = StartApp.idleUntil(10_000) { done() }

    private fun tileTitles(home: HomeActivity): List<String> {
        val tiles = home.findViewById<RecyclerView>(R.id.home_tile_recycler_view)
        // Reads only the RecyclerView's current child views, so the list is empty until tiles are
        // bound and laid out. Index i here is the same tile that getChildAt(i) clicks below.
        return (0 until tiles.childCount).map { tiles.getChildAt(it).findViewById<TextView>(R.id.tile_title).text.toString() }
    }

    /** An onboarded user (profile on the backend) launches the app, lands on Home and opens tiles. */
    @Test
    fun launchDataShowsFeatureTilesThatOpenTheirScreens() {
        StartApp.grantInstallTimePermissions()
        val component = Aware3Application.getAppContext().appComponent
        val deviceId = component.sharedPrefsHelper.deviceIdentifier
        // The profile path embeds the stored device identifier, so it is read from shared prefs
        // first and the stub matches the path the app builds.
        BackendStub.set("GET /api/profile/1001/$deviceId", 200, """{"end_user_id": "u7", "first_name": "Dana"}""")

        val launchIntent = Intent(RuntimeEnvironment.getApplication(), LaunchActivity::class.java)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launchIntent).setup().get()
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call that
        // follows still returns it and consumes it.
        idleUntil { shadowOf(launch).peekNextStartedActivity() != null }
        val homeIntent = shadowOf(launch).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, homeIntent.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup().get()
        idleUntil { tileTitles(home).isNotEmpty() }
        assertEquals(listOf("Check In", "Homework", "Class Schedule", "Notifications"), tileTitles(home))
        // Three notifications fetched at launch, none read yet.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.unread_message_icon).visibility)

        val tiles = home.findViewById<RecyclerView>(R.id.home_tile_recycler_view)
        // Child 1 is Homework and child 3 is Notifications, per the order asserted above. Each
        // nextStartedActivity read consumes one start, so the second read sees only the
        // Notifications start.
        tiles.getChildAt(1).performClick()
        val homework = shadowOf(home).nextStartedActivity
        assertEquals(HomeworkActivity::class.java.name, homework.component!!.className)
        assertEquals("Homework", homework.getStringExtra("com.aware3.module.title"))
        tiles.getChildAt(3).performClick()
        assertEquals(NotificationsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        component.appSetupManager.inboxCount.value = 0
        // Checked with no idling, so setting the inbox count must update the icon before this line
        // runs.
        assertEquals(View.GONE, home.findViewById<View>(R.id.unread_message_icon).visibility)

        // With in-app profile disabled, the check-in tile is dropped.
        component.appSetupManager.currentAppSetup!!.configuration!!.inAppProfileDisabled = true
        // Reuses homeIntent; only the in-place configuration flag differs from the first build.
        val again = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup().get()
        idleUntil { tileTitles(again).isNotEmpty() }
        assertEquals(listOf("Homework", "Class Schedule", "Notifications"), tileTitles(again))
    }
}
