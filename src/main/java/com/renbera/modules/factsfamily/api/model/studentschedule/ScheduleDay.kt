/*
 * Gson model of one schedule day: a header and its period rows, either possibly null.
 */
package com.renbera.modules.factsfamily.api.model.studentschedule

import com.google.gson.annotations.SerializedName

class ScheduleDay {
    @SerializedName("header")
    var header: String? = null

    @SerializedName("periods")
    var periods: List<ScheduleItem>? = null
}
