/*
 * Gson model of one term; termId stays -1 when the JSON omits it.
 */
package com.renbera.modules.factsfamily.api.model.homework

import com.google.gson.annotations.SerializedName

class HomeworkTerm {
    @SerializedName("termId")
    var termId: Int = -1

    @SerializedName("termName")
    var termName: String? = null
}
