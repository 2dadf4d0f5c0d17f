/*
 * Top-level Gson body of the homework endpoint: a class list, a term list and date-range groups,
 * each null when absent from the JSON.
 */
package com.renbera.modules.factsfamily.api.model.homework

import com.google.gson.annotations.SerializedName

class HomeworkResponse {

    @SerializedName("classDetails")
    var classes: List<ClassDetail>? = null

    @SerializedName("termList")
    var terms: List<HomeworkTerm>? = null

    @SerializedName("studentHomeworkDateRangeModels")
    var homeworkDateRange: List<HomeworkDateRange>? = null

}
