/*
 * Gson model of a schedule's summary: year and term, grade, instructor, homeroom, and two lockers
 * with their combinations. Each field is a nullable string that stays null when the JSON leaves it
 * out.
 */
package com.renbera.modules.factsfamily.api.model.studentschedule

import com.google.gson.annotations.SerializedName

class ScheduleDetails {
    @SerializedName("yearTerm")
    var yearTerm: String? = null

    @SerializedName("grade")
    var grade: String? = null

    @SerializedName("instructor")
    var instructor: String? = null

    @SerializedName("homeroom")
    var homeroom: String? = null

    @SerializedName("lockerNumberOne")
    var lockerNumberOne: String? = null

    @SerializedName("lockerOneCombo")
    var lockerOneCombo: String? = null

    @SerializedName("lockerNumberTwo")
    var lockerNumberTwo: String? = null

    @SerializedName("lockerTwoCombo")
    var lockerTwoCombo: String? = null
}
