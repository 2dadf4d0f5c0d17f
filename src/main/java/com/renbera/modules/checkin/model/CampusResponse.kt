/*
 * Gson model of the campus list response; result and its campuses list are null whenever the JSON
 * leaves them out.
 */
package com.renbera.modules.checkin.model

import com.google.gson.annotations.SerializedName
import com.renbera.general.api.model.Campus

/**
 * Body of api/setup/campuses: {"result": {"campuses": [...]}}.
 */
class CampusResponse {
    @SerializedName("result")
    var result: CampusResult? = null

    class CampusResult {
        @SerializedName("campuses")
        var campuses: List<Campus>? = null
    }
}
