/*
 * Holds the response shapes of the token and notification calls, and turns each launch request
 * into a Resource.
 */
package com.renbera.general.appsetup.api

import com.google.gson.annotations.SerializedName
import com.renbera.general.api.Resource
import com.renbera.general.appsetup.models.AppSetup
import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.notifications.api.model.Notification
import retrofit2.HttpException

class TokenResult(@SerializedName("token") val token: String?)

class NotificationsResult(@SerializedName("notifications") val notifications: MutableList<Notification>?)

/**
 * The backend calls made while the app starts. Failures become error resources whose message is
 * the HTTP status code, or the exception's message; only getAppSetup throws.
 */
class LaunchApiService(private val launchApi: LaunchApi) {

    /**
     * The X-A3-ClientId header is also the app id in the path; getValue throws
     * NoSuchElementException when it is missing.
     */
    suspend fun getAppSetup(headers: Map<String, String>): AppSetup? =
        launchApi.getAppSetup(headers.getValue("X-A3-ClientId"), headers)

    /**
     * Status and message pass through unchanged while the body is reduced to its token, so a
     * success can still carry a null token.
     */
    suspend fun getAuthToken(endUserId: String, appId: String, identifier: String): Resource<String> {
        val result = call { launchApi.getAuthToken(endUserId, appId, identifier) }
        return Resource(result.status, result.data?.token, result.message)
    }

    suspend fun getNotifications(authToken: String, appId: String, endUserId: String? = null): Resource<NotificationsResult>? =
        call { launchApi.getNotifications("Bearer $authToken", appId, endUserId) }

    suspend fun getLinkedApp(ipAddress: String): Resource<AppObject>? = call { launchApi.getLinkedApp(ipAddress) }

    /**
     * HttpException must be caught before Exception, which it extends; a 404 reply becomes an
     * error whose message is "404", and other failures use the localized message or, lacking one,
     * toString.
     */
    private inline fun <T> call(request: () -> T): Resource<T> = try {
        Resource.success(request())
    } catch (e: HttpException) {
        Resource.error(e.code().toString(), null)
    } catch (e: Exception) {
        Resource.error(e.localizedMessage ?: e.toString(), null)
    }
}
