/*
 * Gson model of a period that also serves as a list row of type ScheduleItemType.Period and
 * returns itself as its data. StudentScheduleAdapter binds its header, time, course, instructor
 * and room.
 */
package com.renbera.modules.factsfamily.api.model.studentschedule

import com.renbera.helpers.ListItem
import com.google.gson.annotations.SerializedName

/**
 * One period row of a schedule day.
 */
class ScheduleItem : ListItem {
    @SerializedName("header")
    var header: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("courseName")
    var courseName: String? = null

    @SerializedName("instructor")
    var instructor: String? = null

    @SerializedName("room")
    var room: String? = null

    override fun getItemType(): Int {
        return ScheduleItemType.Period.ordinal
    }

    override fun getData(): Any {
        return this
    }
}
