package com.renbera.general.appsetup

import com.renbera.general.appsetup.models.AppFeature

/**
 * What the screens read of the current app's setup.
 */
interface AppSetupRepository {
    fun hasUnreadNotifications(): Boolean

    /**
     * The result is nullable, and so is the whole list from getFeatures.
     */
    fun getSingleFeature(id: String): AppFeature?

    fun getFeatures(): List<AppFeature>?
}
