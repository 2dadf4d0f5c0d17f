package com.renbera.modules.checkin.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the check-in config URL: {"result": {"welcome_items": {...}}}.
 */
class ConfigResponse {
    @SerializedName("result")
    var result: ConfigResult? = null

    class ConfigResult {
        /**
         * Null when the response carries no welcome_items object.
         */
        @SerializedName("welcome_items")
        var welcomeItems: ConfigItem? = null
    }
}
