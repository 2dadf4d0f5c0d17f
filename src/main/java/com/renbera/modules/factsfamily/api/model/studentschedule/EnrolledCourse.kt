/*
 * Gson model of one enrolled course that also serves as a list row. Its item type is the
 * EnrolledClass ordinal, and its data is the course itself.
 */
package com.renbera.modules.factsfamily.api.model.studentschedule

import com.renbera.helpers.ListItem
import com.google.gson.annotations.SerializedName

class EnrolledCourse : ListItem {
    @SerializedName("templateName")
    var templateName: String? = null

    @SerializedName("courseName")
    var courseName: String? = null

    @SerializedName("section")
    var section: String? = null

    @SerializedName("room")
    var room: String? = null

    @SerializedName("instructor")
    var instructor: String? = null

    /**
     * The ordinal is the view type, so reordering ScheduleItemType changes this value.
     */
    override fun getItemType(): Int {
        return ScheduleItemType.EnrolledClass.ordinal
    }

    override fun getData(): Any {
        return this
    }
}
