/*
 * Drives the student schedule screen end to end against BackendStub. Each test opens the screen
 * through SisScreens and waits for the student slider and a schedule request. It then clicks
 * chips, rows and toggles and reads the result back as strings. Routes a test sets with
 * BackendStub.set before open replace the stub's data for that run; setUp restarts the stub, so
 * they do not carry into the next test.
 */
package com.renbera.modules.factsfamily

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.renbera.general.R
import com.renbera.modules.factsfamily.SisScreens.basicAuth
import com.renbera.modules.factsfamily.SisScreens.idleUntil
import com.renbera.modules.factsfamily.SisScreens.rows
import com.renbera.modules.factsfamily.SisScreens.sisRequests
import com.renbera.modules.factsfamily.SisScreens.texts
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleActivity
import com.renbera.modules.factsfamily.studentschedule.fragment.EnrolledCoursesFragment
import com.renbera.stubs.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StudentScheduleTest {
    private lateinit var activity: StudentScheduleActivity
    private fun <V : View> view(id: Int) = activity.findViewById<V>(id)
    /**
     * These getters look the view up on each read, so a view replaced after a click is still
     * found.
     */
    private val slider get() = view<RecyclerView>(R.id.student_slider_recycler)
    private val periods get() = view<RecyclerView>(R.id.schedule_recycler_view)

    @Before fun setUp() = BackendStub.start()
    @After fun tearDown() = SisScreens.close()

    private fun open() {
        activity = SisScreens.open("student_schedule", StudentScheduleActivity::class.java)
        // Asserted, so a screen that never loads a student or never calls a Schedule path fails
        // here.
        assertTrue(idleUntil { slider?.childCount ?: 0 > 0 && sisRequests.any { it.url.encodedPath.contains("Schedule") } })
        // Not asserted, because it can also end on the error state, which errorStates relies on.
        idleUntil { periods.childCount > 0 || view<View>(R.id.error_state).visibility == View.VISIBLE }
    }

    private fun chips(id: Int) = texts(view<ChipGroup>(id))

    /**
     * With no chip checked the id is View.NO_ID, so the lookup gives null and reading its text
     * throws.
     */
    private fun checkedChip(id: Int) = view<ChipGroup>(id).let { g -> (g.findViewById<TextView>(g.checkedChipId)).text.toString() }

    @Test
    fun scheduleOfTheFirstStudentByDay() {
        // Answers the second student only; the first student keeps the stub's own data. The long
        // second title tests how chip labels are shortened.
        BackendStub.set("GET /sis/api/StudentSchedule/students/12", 200, """{"schedules": [
            {"title": "Fall", "scheduleDays": [{"header": "Monday", "periods": [{"header": "P1", "courseName": "Art"}]}]},
            {"title": "A Spring schedule of 2026", "scheduleDays": [{"header": "Friday", "periods": []}]}]}""")
        open()
        val schools = view<Spinner>(R.id.school_selector)
        // Read from the adapter, since a closed Spinner shows only its selected item.
        assertEquals(listOf("North High School", "West Middle School"), (0..1).map { schools.adapter.getItem(it).toString() })
        assertTrue(schools.isEnabled)
        assertEquals(listOf("Ava Lopez", "Ben Lopez"), rows(slider))
        val request = sisRequests.last()
        // The last SIS request is the first student's schedule, with the year and term ids as
        // query parameters.
        assertEquals("/sis/api/StudentSchedule/students/11?schoolYearId=2026&legacyTermId=3", request.url.encodedPath + "?" + request.url.query)
        assertEquals(basicAuth, request.header("Authorization"))

        assertEquals(View.GONE, view<View>(R.id.schedule_chip_group).visibility)
        assertEquals(listOf("Day A", "Day B"), chips(R.id.day_chip_group))
        assertEquals("Day A", checkedChip(R.id.day_chip_group))
        assertEquals(listOf("Period 1 | 8:00 AM - 8:50 AM | English 9 | Mr. Chen • 204",
            "Period 2 | 9:00 AM - 9:50 AM | Algebra I | Ms. Patel • 118"), rows(periods))
        view<ChipGroup>(R.id.day_chip_group).getChildAt(1).performClick()
        assertTrue(idleUntil { rows(periods).first().contains("Biology") })

        val details = view<View>(R.id.schedule_details_content)
        assertEquals(View.GONE, details.visibility)
        // One click on the header shows the details, and a second click hides them again.
        view<View>(R.id.schedule_details).performClick()
        assertEquals(listOf("2025-2026 Spring", "9", "Ms. Rivera (101)", "#214", "12-34-56"),
            listOf(R.id.year_text, R.id.grade_text, R.id.homeroom_text, R.id.locker1Label, R.id.locker1Text)
                .map { view<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, view<View>(R.id.locker_label).visibility)
        assertEquals(View.GONE, view<View>(R.id.locker2Label).visibility)
        view<View>(R.id.schedule_details).performClick()
        assertEquals(View.GONE, details.visibility)

        // Selects the second student, who is answered by the route set above. Two schedules fill
        // the schedule chips, the 25-character title is cut with an ellipsis, and the details row
        // is hidden.
        slider.getChildAt(1).performClick()
        assertTrue(idleUntil { chips(R.id.schedule_chip_group) == listOf("Fall", "A Spring schedule of...") })
        assertEquals(View.GONE, view<View>(R.id.schedule_details).visibility)
        // A period with only a header and a course name gives a two-part row, since empty texts
        // are dropped.
        assertEquals(listOf("P1 | Art"), rows(periods))
        view<ChipGroup>(R.id.schedule_chip_group).getChildAt(1).performClick()
        // A day with an empty period list still gets its chip but no rows.
        assertTrue(idleUntil { chips(R.id.day_chip_group) == listOf("Friday") && periods.childCount == 0 })
    }

    /**
     * Gives a 1200dp-tall screen. rows reads only the children the RecyclerView has laid out, so a
     * shorter screen could leave rows out.
     */
    @Test @Config(qualifiers = "h1200dp")
    fun enrolledCoursesGroupedBySchedule() {
        open()
        view<View>(R.id.enrolled_courses).performClick()
        assertTrue(idleUntil { view<RecyclerView>(R.id.enrolled_courses_recycler_view)?.childCount ?: 0 > 0 })
        // Each day header is its own row, followed by that day's courses.
        assertEquals(listOf("Day A", "Algebra I | ALG1-02 | Ms. Patel | 118", "English 9 | ENG9-01 | Mr. Chen | 204",
            "Day B", "Biology | BIO-01 | Dr. Okafor | 310", "World History | WH-03 | Mr. Grant | 122"),
            rows(view(R.id.enrolled_courses_recycler_view)))

        // Back closes the enrolled courses fragment, not the activity, and brings the schedule
        // list back.
        activity.onBackPressed()
        assertTrue(idleUntil { activity.supportFragmentManager.fragments.none { it is EnrolledCoursesFragment } })
        assertTrue(!activity.isFinishing && periods.isShown)
    }

    /** 403, 402, other errors and no schedules, each with its text, icon and circle. */
    @Test
    fun errorStates() {
        // The first student is forbidden and the second is payment-locked; the first student's
        // answer arrives during open.
        BackendStub.set("GET /sis/api/StudentSchedule/students/11", 403, "{}")
        BackendStub.set("GET /sis/api/StudentSchedule/students/12", 402, "{}")
        open()
        val cases = listOf(
            Triple(R.string.disabled_by_school, R.drawable.ic_lock, R.drawable.schedule_circle_grey),
            Triple(R.string.payment_lock, R.drawable.ic_lock, R.drawable.schedule_circle_grey),
            Triple(R.string.student_schedule_error, R.drawable.ic_error_triangle, R.drawable.schedule_circle_red),
            Triple(R.string.schedule_not_found, R.drawable.ic_calendar_grey, R.drawable.schedule_circle_grey))
        // Each step changes one thing, then checks text, icon and background circle against the
        // case at its index. Case 0 is the state after open, 1 is the second student, 2 is the
        // first student again after its route turns to 500, and 3 is the second school.
        cases.forEachIndexed { i, (text, icon, circle) ->
            when (i) {
                1 -> slider.getChildAt(1).performClick()
                2 -> {
                    BackendStub.set("GET /sis/api/StudentSchedule/students/11", 500, "{}")
                    slider.getChildAt(0).performClick()
                }
                3 -> view<Spinner>(R.id.school_selector).setSelection(1)
            }
            val shown = activity.getString(text)
            // The expected text is the failure message when the wait times out.
            assertTrue(shown, idleUntil { view<TextView>(R.id.error_text).text.toString() == shown })
            assertEquals(View.VISIBLE, view<View>(R.id.error_state).visibility)
            // Drawables are compared by the resource id each was created from.
            assertEquals(icon, shadowOf(view<ImageView>(R.id.error_icon).drawable).createdFromResId)
            assertEquals(circle, shadowOf(view<ImageView>(R.id.error_icon).background).createdFromResId)
        }
    }
}
