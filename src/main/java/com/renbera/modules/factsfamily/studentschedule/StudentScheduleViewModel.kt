/*
 * Loads a student's class schedule for one school year and term and turns the result into
 * observable state for a screen. getScheduleForStudentWithId takes the service response as its
 * return value and then does one of two things. It either publishes the schedules and enrolled
 * courses, or it sets the message, icon and circle values and raises showErrorState. Those three
 * error values start as the generic error set, so observers should read them only while
 * showErrorState is true.
 */
package com.renbera.modules.factsfamily.studentschedule

import androidx.lifecycle.MutableLiveData
import com.renbera.general.R
import com.renbera.general.api.Status
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.factsfamily.StudentViewModel
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.StudentScheduleApiService
import com.renbera.modules.factsfamily.api.model.studentschedule.EnrolledCourse
import com.renbera.modules.factsfamily.api.model.studentschedule.ScheduleDay
import com.renbera.modules.factsfamily.api.model.studentschedule.StudentSchedule
import javax.inject.Inject

class StudentScheduleViewModel @Inject constructor(
    internal val scheduleApiService: StudentScheduleApiService,
    apiService: FactsApiService,
    appSetupManager: AppSetupManager,
    chatManager: ChatManager
) : StudentViewModel(apiService, appSetupManager, chatManager) {

    var isLoading = MutableLiveData(false)

    var enrolledCourses = MutableLiveData<List<EnrolledCourse>>()
    var schedules = MutableLiveData<List<StudentSchedule>>()
    val selectedSchedule = MutableLiveData<StudentSchedule>()
    var selectedDay = MutableLiveData<ScheduleDay>()
    var showErrorState = MutableLiveData(false)
    var errorResource = MutableLiveData(R.string.student_schedule_error)
    var errorIconResource = MutableLiveData(R.drawable.ic_error_triangle)
    var errorCircleResource = MutableLiveData(R.drawable.schedule_circle_red)

    fun getScheduleForStudentWithId(studentId: String, schoolYearId: Int, termId: Int) {
        val schedulesResponse =
            scheduleApiService.getStudentClassSchedule(studentId, schoolYearId, termId)
        // A null response or any status other than SUCCESS or ERROR falls to the empty branch and
        // leaves every value as it was.
        when (schedulesResponse?.status) {
            Status.SUCCESS -> {
                val body = schedulesResponse.data
                // Elvis binds tighter than the comparison, so a missing list counts as size 0. An
                // empty list (0 > 0 is false) shows the grey not-found state instead of publishing
                // nothing.
                if (body?.schedules != null && body.schedules?.size ?: 0 > 0) {
                    schedules.value = body.schedules
                    enrolledCourses.value = body.enrolledCourses
                    // Resetting to false clears an error shown by an earlier failed call.
                    showErrorState.value = false

                } else {
                    errorResource.value = R.string.schedule_not_found
                    errorIconResource.value = R.drawable.ic_calendar_grey
                    errorCircleResource.value = R.drawable.schedule_circle_grey
                    showErrorState.value = true
                }
            }
            Status.ERROR -> {
                // The message is matched as text. Any code other than these two resets the generic
                // red set, so a stale lock state never remains.
                when(schedulesResponse.message){
                    "403" -> {
                        errorResource.value = R.string.disabled_by_school
                        errorIconResource.value = R.drawable.ic_lock
                        errorCircleResource.value = R.drawable.schedule_circle_grey
                    }
                    "402" -> {
                        errorResource.value = R.string.payment_lock
                        errorIconResource.value = R.drawable.ic_lock
                        errorCircleResource.value = R.drawable.schedule_circle_grey
                    }
                    else -> {
                        errorResource.value = R.string.student_schedule_error
                        errorIconResource.value = R.drawable.ic_error_triangle
                        errorCircleResource.value = R.drawable.schedule_circle_red
                    }
                }

                // This is set last because observers of the flag read the message, icon and circle
                // values already updated above.
                showErrorState.value = true
            }
            else -> {}
        }
    }
}
