/*
 * Fetches the profile through ProfileApi and turns every outcome into a Resource: success, a
 * missing app or device id, an HTTP failure or an exception. The app id comes from currentApp,
 * which a caller sets beforehand.
 */
package com.renbera.modules.profile.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.general.api.model.EndUser
import com.renbera.modules.appsearch.AppObject
import javax.inject.Inject

/**
 * Fetches the device's profile for currentApp; a missing profile (HTTP 404) is the error "404".
 */
class ProfileApiService @Inject constructor(private val profileApi: ProfileApi) {

    /**
     * Must be set before getProfile; while it is null, getProfile returns an error without making
     * a request.
     */
    var currentApp: AppObject? = null

    suspend fun getProfile(deviceId: String?): Resource<EndUser> {
        val appId = currentApp?.appId
        if (appId == null || deviceId == null) {
            return Resource.error("No app or device identifier for the profile.", null)
        }
        return try {
            val response = profileApi.getProfile(appId, deviceId)
            when {
                // A successful response with no body still counts as success.
                response.isSuccessful -> Resource.success(response.body())
                // Callers compare the message with "404" to tell a missing profile from other
                // failures.
                response.code() == 404 -> Resource.error("404", null)
                else -> Resource.error("${response.code()} ${response.message()}", null)
            }
        } catch (e: Exception) {
            // Network and parsing exceptions become an error that carries the exception's message.
            LogUtils.logException(e, this)
            Resource.error(e.localizedMessage, null)
        }
    }
}
