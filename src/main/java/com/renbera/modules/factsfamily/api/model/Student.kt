package com.renbera.modules.factsfamily.api.model

import com.google.gson.annotations.SerializedName

class Student {
    /**
     * The JSON carries a number; Gson reads it into this string as its digits.
     */
    @SerializedName("studentId")
    var studentId: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    /**
     * Compared with School.schoolCode to split the students by school.
     */
    @SerializedName("schoolCode")
    var schoolCode: String? = null
}
