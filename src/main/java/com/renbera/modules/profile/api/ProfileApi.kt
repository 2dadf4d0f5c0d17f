/*
 * Retrofit interface for the profile request; it returns the raw Response so callers can read the
 * status code.
 */
package com.renbera.modules.profile.api

import com.renbera.general.api.model.EndUser
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ProfileApi {

    @GET("api/profile/{appId}/{identifier}")
    suspend fun getProfile(@Path("appId") appId: String, @Path("identifier") identifier: String): Response<EndUser>
}
