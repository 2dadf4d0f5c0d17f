/*
 * Gson body of the schedule request: schedules and enrolled courses, either list possibly null.
 */
package com.renbera.modules.factsfamily.api.model.studentschedule

import com.google.gson.annotations.SerializedName

class StudentScheduleResponse {
    @SerializedName("schedules")
    var schedules: List<StudentSchedule>? = null

    @SerializedName("enrolledCourses")
    var enrolledCourses: List<EnrolledCourse>? = null
}
