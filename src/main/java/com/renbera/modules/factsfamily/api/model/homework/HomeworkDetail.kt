/*
 * Gson model of one homework item that is also a ListItem. It reports the Homework ordinal as its
 * row type and returns itself as the row data, so an adapter can mix it with other row kinds.
 */
package com.renbera.modules.factsfamily.api.model.homework

import com.renbera.helpers.ListItem
import com.renbera.modules.factsfamily.homework.adapter.HomeworkItemType
import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

class HomeworkDetail : ListItem {

    @SerializedName("dateAssigned")
    var dateAssigned : DateTime? = null

    @SerializedName("dateDue")
    var dateDue: DateTime? = null

    @SerializedName("subject")
    var subject : String = ""

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String = ""

    /**
     * Stays -1 when the JSON has no classId.
     */
    @SerializedName("classId")
    var classId : Int = -1

    override fun getItemType(): Int {
        // Depends on the declaration order of HomeworkItemType, so reordering its constants
        // changes this value.
        return HomeworkItemType.Homework.ordinal
    }

    override fun getData(): Any {
        return this
    }
}
