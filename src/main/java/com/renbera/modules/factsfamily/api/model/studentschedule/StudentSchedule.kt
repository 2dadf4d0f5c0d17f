/*
 * Gson model of one schedule: a title, its summary details and its days, each possibly null.
 */
package com.renbera.modules.factsfamily.api.model.studentschedule

import com.google.gson.annotations.SerializedName

class StudentSchedule {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("details")
    var details: ScheduleDetails? = null

    @SerializedName("scheduleDays")
    var scheduleDays: List<ScheduleDay>? = null
}
