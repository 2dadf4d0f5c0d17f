/*
 * Gson model of the check-in welcome settings; hideWelcomeText is false unless the JSON sets it.
 */
package com.renbera.modules.checkin.model

import com.google.gson.annotations.SerializedName

class ConfigItem {
    @SerializedName("welcome_text")
    var welcomeText: String? = null

    @SerializedName("hide_welcome_text")
    var hideWelcomeText: Boolean = false
}
