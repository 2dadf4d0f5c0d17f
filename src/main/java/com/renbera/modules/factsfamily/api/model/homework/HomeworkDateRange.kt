/*
 * Gson model for one span of dates, holding the homework and notes in that span and a message for
 * when there are none. toString turns the span into a display label.
 */
package com.renbera.modules.factsfamily.api.model.homework

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class HomeworkDateRange {
    @SerializedName("dateRangeStart")
    var start : DateTime? = null

    @SerializedName("dateRangeEnd")
    var end: DateTime? = null

    @SerializedName("homeworkDetails")
    var homework: List<HomeworkDetail>? = null

    @SerializedName("notesDetails")
    var notes: List<NoteDetail>? = null

    @SerializedName("noDataMessage")
    var noDataMessage: String? = null


    override fun toString(): String {
        // The label is built only when both start and end are set; otherwise the default Object
        // string is returned.
        listOf(start, end).filterNotNull().let { nonNull ->
            if (nonNull.size == 2) {
                // The label ends with a trailing space after the end date.
                return "${start?.toString(dateFormat)} - ${end?.toString(dateFormat)} "
            }
        }
        return super.toString()
    }

    companion object {
        /**
         * The month is printed without padding and the day is padded to two digits.
         */
        val dateFormat: DateTimeFormatter = DateTimeFormat.forPattern("M/dd/YYYY")
    }
}
