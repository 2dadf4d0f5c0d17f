/*
 * Exercises the notifications inbox against BackendStub, reached from a push intent through
 * LaunchActivity. Helpers read each row as text plus dot and arrow flags. Other helpers fire the
 * refresh and swipe callbacks directly through reflection and read the unread count and the read
 * and deleted id sets kept in shared preferences. The tests follow one inbox through taps,
 * refresh, swipe, read all and delete all, checking that rows, count and sets agree. The Joda
 * default time zone is global, so it is saved per instance and restored after each test.
 */
package com.renbera.modules.notifications

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renbera.general.Aware3Application
import com.renbera.general.R
import com.renbera.general.appsetup.LaunchActivity
import com.renbera.modules.factsfamily.homework.HomeworkActivity
import com.renbera.stubs.BackendStub
import com.renbera.stubs.StartApp
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = Aware3Application.getAppContext().appComponent.appSetupManager
    private val zone = DateTimeZone.getDefault()

    @Before fun startBackend() = BackendStub.start()

    @After fun stopBackend() {
        BackendStub.stop()
        DateTimeZone.setDefault(zone)
    }

    private fun idleUntil(done: () -> Boolean) = StartApp.idleUntil(10_000) { done() }

    /** Launch data as an onboarded user has it, from a push naming the notifications feature (504). */
    private fun openInboxFromPush(): NotificationsActivity {
        StartApp.grantInstallTimePermissions()
        // The route key must hold this device's identifier to match the request path exactly.
        val deviceId = Aware3Application.getAppContext().appComponent.sharedPrefsHelper.deviceIdentifier
        // The stub answers /api/notifications/ only to a Bearer token it issued. It issues one
        // only for an end_user_id, app_id and identifier, and this route supplies the end_user_id.
        BackendStub.set("GET /api/profile/1001/$deviceId", 200, """{"end_user_id": "u7"}""")
        val push = Intent(app, LaunchActivity::class.java).putExtra("notification_module_id", "504")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, push).setup().get()
        // Peeking leaves the intent queued; the next line then takes it.
        idleUntil { shadowOf(launch).peekNextStartedActivity() != null }
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(NotificationsActivity::class.java.name, next.component!!.className)
        // Built from the intent LaunchActivity started, so its extras reach the inbox.
        val inbox = Robolectric.buildActivity(NotificationsActivity::class.java, next).setup().get()
        assertEquals("Notifications", inbox.title)
        assertTrue(inbox.supportFragmentManager.findFragmentById(R.id.content_holder) is NotificationsFragment)
        // Runs pending main-thread work before callers read the list.
        ShadowLooper.idleMainLooper()
        return inbox
    }

    private fun list(inbox: NotificationsActivity) = inbox.findViewById<RecyclerView>(R.id.notifications_table)

    /** Per row: message, date, dot and arrow visibility. */
    private fun rows(inbox: NotificationsActivity): List<String> {
        ShadowLooper.idleMainLooper()
        val rows = list(inbox)
        return (0 until rows.childCount).map { i ->
            val row = rows.getChildAt(i)
            // Gives + when the view is VISIBLE and - for INVISIBLE or GONE, so a row ending in ++
            // is unread and has the arrow.
            fun shown(id: Int) = if (row.findViewById<View>(id).visibility == View.VISIBLE) "+" else "-"
            row.findViewById<TextView>(R.id.notification_item_text).text.toString() + " | " +
                row.findViewById<TextView>(R.id.notification_item_time).text + " | " +
                shown(R.id.notification_item_unread) + shown(R.id.notification_arrow)
        }
    }

    private fun refresh(inbox: NotificationsActivity) {
        val layout = inbox.findViewById<SwipeRefreshLayout>(R.id.notification_refresh)
        // SwipeRefreshLayout keeps its listener in a private field. Calling onRefresh runs the
        // same callback a pull would, without a touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { !layout.isRefreshing }
    }

    private fun swipe(inbox: NotificationsActivity, position: Int) {
        // Assumes the ItemTouchHelper is the list's first item decoration; attaching it adds it as
        // one, and the cast fails otherwise.
        val helper = list(inbox).getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        // Null, and so a failure, if that position has no laid-out row.
        val holder = list(inbox).findViewHolderForAdapterPosition(position)!!
        (callback.get(helper) as ItemTouchHelper.Callback).onSwiped(holder, ItemTouchHelper.LEFT)
    }

    private fun count(): Int {
        ShadowLooper.idleMainLooper()
        return manager.inboxCount.value!!
    }

    /**
     * Sorted so comparisons do not depend on set order; null when the key was never written.
     */
    private fun stored(pref: String, key: String) =
        app.getSharedPreferences(pref, Context.MODE_PRIVATE).getStringSet(key, null)?.sorted()

    private fun readSet() = stored(Aware3Application.NOTIFICATION_SHARED_PREF, Aware3Application.NOTIFICATION_READ_MESSAGES)

    private fun deletedSet() = stored(Aware3Application.NOTIFICATION_DELETED_PREF, Aware3Application.NOTIFICATION_DELETED_MESSAGES)

    @Test
    fun inboxListsRefreshesReadsAndDeletes() {
        // New York is five hours behind the feed times, so 15:05 in the refreshed data shows as
        // 10:05 AM.
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"))
        val inbox = openInboxFromPush()
        assertEquals(listOf(
            "School is closed Monday for the holiday. | 3/01/26, 4:30 AM | +-",
            "New homework has been posted. | 3/02/26, 10:05 AM | ++",
            "Spring pictures are on Thursday. | 3/03/26, 3:00 AM | +-"), rows(inbox))

        // Tap: marked read, message shown; View opens the named feature (502, homework).
        list(inbox).getChildAt(1).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("New homework has been posted.", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(HomeworkActivity::class.java.name, shadowOf(inbox).nextStartedActivity.component!!.className)
        // The tapped row's dot is gone while its arrow stays.
        assertEquals("-+", rows(inbox)[1].takeLast(2))

        // Pull to refresh fetches again.
        BackendStub.set("GET /api/notifications/1001", 200, """{"notifications": [
            {"notification_id": "n2", "message": "New homework has been posted.", "scheduled_date": "2026-03-02 15:05:00", "module_id": "502"},
            {"notification_id": "n4", "message": "Report cards are out.", "scheduled_date": "2026-03-04 12:00:00"}]}""")
        // n2 stays read across the fetch because its id is in the read set, while n4 is new and
        // unread. Only n2, which names a module, shows the arrow.
        refresh(inbox)
        assertEquals(listOf(
            "New homework has been posted. | 3/02/26, 10:05 AM | -+",
            "Report cards are out. | 3/04/26, 7:00 AM | +-"), rows(inbox))

        swipe(inbox, 0)
        assertEquals(listOf("Report cards are out. | 3/04/26, 7:00 AM | +-"), rows(inbox))

        inbox.findViewById<View>(R.id.notifications_read_all).performClick()
        assertEquals(listOf("Report cards are out. | 3/04/26, 7:00 AM | --"), rows(inbox))
        // Read all clears the dot on every remaining row and brings the count to 0.
        assertEquals(0, count())

        inbox.findViewById<View>(R.id.notifications_delete_all).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure you wish to delete all messages?", shadowOf(confirm).message)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles so the confirmed deletion shows before the list is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(0, list(inbox).adapter!!.itemCount)
        assertEquals(View.VISIBLE, inbox.findViewById<View>(R.id.empty_inbox_view).visibility)
        assertEquals(View.GONE, inbox.findViewById<View>(R.id.notifications_view).visibility)
    }

    /** Read ids and deleted ids are kept as sets; the unread count follows them. */
    @Test
    fun readAndDeletedSetsDriveTheUnreadCount() {
        // Seeds n1 as read before the app starts; commit writes synchronously, so the inbox sees
        // it.
        app.getSharedPreferences(Aware3Application.NOTIFICATION_SHARED_PREF, Context.MODE_PRIVATE).edit()
            .putStringSet(Aware3Application.NOTIFICATION_READ_MESSAGES, setOf("n1")).commit()
        val inbox = openInboxFromPush()
        // n1 was read on an earlier run: no dot, not counted.
        assertEquals(listOf("-", "+", "+"), rows(inbox).map { it.takeLast(2).take(1) })
        assertEquals(2, count())

        // Tapping a read message changes nothing; tapping an unread one counts it read once.
        list(inbox).getChildAt(0).performClick()
        // n1 was already read, so the tap leaves the count at 2.
        assertEquals(2, count())
        list(inbox).getChildAt(2).performClick()
        // A second tap on n3 must not count it again, so the count goes from 2 to 1, not 0.
        list(inbox).getChildAt(2).performClick()
        assertEquals(1, count())
        assertEquals(listOf("n1", "n3"), readSet())

        // Deleting an unread message also reads it.
        swipe(inbox, 1)
        assertEquals(0, count())
        assertEquals(listOf("n2"), deletedSet())
        assertEquals(listOf("n1", "n2", "n3"), readSet())
        assertEquals(false, manager.hasUnreadNotifications())

        // A fresh fetch counts only ids not in the read set.
        BackendStub.set("GET /api/notifications/1001", 200, """{"notifications": [
            {"notification_id": "n3", "message": "Spring pictures are on Thursday.", "scheduled_date": "2026-03-03 8:00:00"},
            {"notification_id": "n5", "message": "Field trip forms due.", "scheduled_date": "2026-03-05 8:00:00"}]}""")
        // n3 is in the read set, so only n5 counts, giving 1.
        refresh(inbox)
        assertEquals(1, count())

        inbox.findViewById<View>(R.id.notifications_delete_all).performClick()
        // Delete all adds every listed id to both sets. The deleted set still holds n2 from the
        // swipe.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(0, count())
        assertEquals(listOf("n2", "n3", "n5"), deletedSet())
        assertEquals(listOf("n1", "n2", "n3", "n5"), readSet())
    }
}
