/*
 * Gson model of one school; the default year and term ids are nullable.
 */
package com.renbera.modules.factsfamily.api.model

import com.google.gson.annotations.SerializedName

class School {
    @SerializedName("schoolCode")
    var schoolCode: String? = null

    @SerializedName("schoolName")
    var schoolName: String? = null

    @SerializedName("pwDefaultYearId")
    var pwDefaultYearId: Int? = null

    @SerializedName("pwDefaultTermId")
    var pwDefaultTermId: Int? = null

    /**
     * The school spinners' ArrayAdapter shows this.
     */
    override fun toString(): String {
        // A null name shows as an empty row rather than "null".
        return schoolName ?: ""
    }
}
