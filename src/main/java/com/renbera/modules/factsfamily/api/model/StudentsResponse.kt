/*
 * Gson body of the family students request; either list may be null.
 */
package com.renbera.modules.factsfamily.api.model

import com.google.gson.annotations.SerializedName

class StudentsResponse {
    @SerializedName("students")
    var students: List<Student>? = null

    @SerializedName("schools")
    var schools: List<School>? = null
}
