/*
 * Declares the three suspend HTTP calls that the check-in feature makes through Retrofit. The
 * service fetches campuses for an app id and fetches config from a caller-supplied URL. It also
 * posts the check-in form and gets back only the status, with no body.
 */
package com.renbera.modules.checkin.api

import com.renbera.modules.checkin.model.CampusResponse
import com.renbera.modules.checkin.model.ConfigResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface CheckinApi {

	@GET("api/setup/campuses/{appId}") suspend fun getCampuses(@Path("appId") appId: String) : CampusResponse

	@GET suspend fun getConfig(@Url url: String) : ConfigResponse

	/**
	 * Names, campus, coordinates and identifier travel as multipart form fields, while contact
	 * details, counts, event name and comments go in the query string. Retrofit leaves out any
	 * query parameter whose value is null.
	 */
	@Multipart
	@POST("api/checkin/{appId}")
	suspend fun postUserData(@Path("appId") appId: String,
							 @Part(value = "first_name") firstName: String,
							 @Part(value = "last_name") lastName: String,
							 @Query(value = "phone") phoneNumber: String? = null,
							 @Query(value = "email") emailAddress: String? = null,
							 @Query(value = "count_adult") adultCount: String? = null,
							 @Query(value = "count_child") childCount: String? = null,
							 @Query(value = "event_name") eventName: String? = null,
							 @Query(value = "comments") comments: String? = null,
							 @Part(value = "campus_id") campusId: String,
							 @Part(value = "user_latitude") latitude: String,
							 @Part(value = "user_longitude") longitude: String,
							 @Part(value = "identifier") deviceIdentifier: String) : Response<Void>
}
