/*
 * Retrofit endpoints of the launch backend; each path is relative, so it resolves against the
 * client's base URL.
 */
package com.renbera.general.appsetup.api

import com.renbera.general.appsetup.models.AppSetup
import com.renbera.modules.appsearch.AppObject
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query

interface LaunchApi {
    @GET("api/setup/{appId}")
    suspend fun getAppSetup(@Path("appId") appId: String, @HeaderMap headers: Map<String, String>): AppSetup

    @GET("api/auth/token")
    suspend fun getAuthToken(
        @Query("end_user_id") endUserId: String,
        @Query("app_id") appId: String,
        @Query("identifier") identifier: String
    ): TokenResult

    /**
     * The caller passes the full Authorization value; a null end user id leaves that query
     * parameter out.
     */
    @GET("api/notifications/{appId}")
    suspend fun getNotifications(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Query("end_user_id") endUserId: String?
    ): NotificationsResult

    /**
     * The client's IP address goes as a query parameter.
     */
    @GET("api/setup/linked")
    suspend fun getLinkedApp(@Query("ip") ipAddress: String): AppObject
}
