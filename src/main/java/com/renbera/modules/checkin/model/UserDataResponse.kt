/*
 * Gson body whose result is one string, null when absent.
 */
package com.renbera.modules.checkin.model

import com.google.gson.annotations.SerializedName

class UserDataResponse {
    @SerializedName("result")
    var result: String? = null
}
