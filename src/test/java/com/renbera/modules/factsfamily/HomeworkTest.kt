/*
 * Tests the homework screen opened through SisScreens for the homework feature, with BackendStub
 * started before each test and SisScreens closed after. Views are looked up through getters on
 * every access because the second test replaces activity midway. The tests read the school and
 * range spinners, the student slider and the homework cards. They check the last SIS homework
 * request and its Authorization header, and change selections to see cards refetched and filtered.
 */
package com.renbera.modules.factsfamily

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.modules.factsfamily.SisScreens.basicAuth
import com.renbera.modules.factsfamily.SisScreens.idleUntil
import com.renbera.modules.factsfamily.SisScreens.rows
import com.renbera.modules.factsfamily.SisScreens.sisRequests
import com.renbera.modules.factsfamily.homework.HomeworkActivity
import com.renbera.modules.factsfamily.homework.fragment.HomeworkFragment
import com.renbera.stubs.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeworkTest {
    private lateinit var activity: HomeworkActivity
    private val schools get() = activity.findViewById<Spinner>(R.id.school_selector)
    private val slider get() = activity.findViewById<RecyclerView>(R.id.student_slider_recycler)
    private val ranges get() = activity.findViewById<Spinner>(R.id.date_selector)
    private val cards get() = activity.findViewById<RecyclerView>(R.id.homework_recycler)

    @Before fun setUp() = BackendStub.start()
    @After fun tearDown() = SisScreens.close()

    private fun open() {
        activity = SisScreens.open("homework", HomeworkActivity::class.java)
        // Elvis binds tighter than >, so a slider not yet inflated counts as zero children; the
        // screen is ready once both lists have rows.
        assertTrue(idleUntil { cards.childCount > 0 && slider?.childCount ?: 0 > 0 })
    }

    private fun lastHomeworkQuery(): String {
        val request = sisRequests.last { it.url.encodedPath.contains("/Homework/") }
        assertEquals(basicAuth, request.header("Authorization"))
        // Returns the student id from the last path segment plus the query, e.g.
        // 11?schoolCode=NHS&legacyTermId=3&schoolYearId=2026 for the first student.
        return request.url.encodedPath.substringAfterLast('/') + "?" + request.url.query
    }

    private fun spinnerItems(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    @Test
    fun homeworkOfTheFirstStudentShowsAsCards() {
        open()
        assertEquals(listOf("North High School", "West Middle School"), spinnerItems(schools))
        assertTrue(schools.isEnabled)
        assertEquals(listOf("Ava Lopez", "Ben Lopez"), rows(slider))
        assertTrue(slider.getChildAt(0).isSelected)
        // The first SIS request carries only the district code; homework for student 11 follows
        // with the first school's code, term and year.
        assertEquals("districtCode=D100", sisRequests.first().url.query)
        assertEquals("11?schoolCode=NHS&legacyTermId=3&schoolYearId=2026", lastHomeworkQuery())
        assertEquals(listOf("3/02/2026 - 3/06/2026 ", "3/09/2026 - 3/13/2026 "), spinnerItems(ranges))
        assertEquals(listOf("Chapter 4 Reading | Due 3/04/2026", "Fractions Worksheet | Due 3/05/2026"), rows(cards))
        val description = cards.getChildAt(0).findViewById<WebView>(R.id.description)
        // The description HTML reaches the WebView through loadDataWithBaseURL, whose last data
        // the shadow records.
        assertEquals("<p>Read <b>chapter 4</b> and answer questions 1-10.</p>",
            shadowOf(description).lastLoadDataWithBaseURL.data)

        // A new view of the screen brings a new slider in place of the old one.
        val fragments = activity.supportFragmentManager
        val oldSlider = fragments.fragments.single { it is StudentSliderFragment }
        val homework = fragments.fragments.single { it is HomeworkFragment }
        fragments.beginTransaction().detach(homework).commitNow()
        // Detaching and reattaching HomeworkFragment rebuilds its view; the slider must be a new
        // fragment and the only one, not a second beside the old.
        fragments.beginTransaction().attach(homework).commitNow()
        assertTrue(idleUntil { fragments.fragments.any { it is StudentSliderFragment && it !== oldSlider } })
        assertEquals(1, fragments.fragments.count { it is StudentSliderFragment })
    }

    /** Picking a range, a student and a school; one school leaves the spinner disabled; a failed fetch shows nothing. */
    @Test
    fun choicesRefetchAndFilter() {
        open()
        ranges.setSelection(1)
        assertTrue(idleUntil { rows(cards) == listOf("Lab Report | Due 3/12/2026") })

        slider.getChildAt(1).performClick()
        // Clicking the second student refetches for id 12 with the same school, term and year.
        assertTrue(idleUntil { rows(cards) == listOf("Spelling List 12 | Due 3/06/2026") })
        assertTrue(slider.getChildAt(1).isSelected)
        // the selected student stands apart: white on the primary colour, the other dark on none
        assertEquals(listOf(0xFF212121.toInt() to 0, 0xFFFFFFFF.toInt() to 0xFF1565C0.toInt()), (0..1).map {
            val item = slider.getChildAt(it) as TextView
            // background.current resolves a state-based background to the drawable for the item's
            // present state.
            item.currentTextColor to (item.background.current as ColorDrawable).color })
        assertEquals("12?schoolCode=NHS&legacyTermId=3&schoolYearId=2026", lastHomeworkQuery())

        schools.setSelection(1)
        // The second school holds one student, and the cards empty before its homework is
        // requested for id 13 with WMS and term 4.
        assertTrue(idleUntil { rows(slider) == listOf("Cara Lopez") && cards.childCount == 0 })
        assertTrue(idleUntil { lastHomeworkQuery() == "13?schoolCode=WMS&legacyTermId=4&schoolYearId=2026" })

        // One school and one student, with the homework fetch for that student failing.
        BackendStub.set("GET /sis/api/family/students", 200, """{"students": [{"studentId": 12,
            "schoolCode": "NHS", "firstName": "Ben"}], "schools": [{"schoolCode": "NHS", "schoolName": "North",
            "pwDefaultYearId": 2026, "pwDefaultTermId": 3}]}""")
        BackendStub.set("GET /sis/api/Homework/students/12", 500, "{}")
        activity = SisScreens.open("homework", HomeworkActivity::class.java)
        // Once the request for student 12 has gone out and the range spinner is empty, no cards
        // can appear.
        assertTrue(idleUntil { sisRequests.any { it.url.encodedPath.endsWith("/12") } && ranges.adapter?.count == 0 })
        assertEquals(0, cards.childCount)
        assertEquals(listOf("North"), spinnerItems(schools))
        // With one school the spinner is disabled and its indicator hidden.
        assertFalse(schools.isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.school_spinner_indicator).visibility)
    }
}
