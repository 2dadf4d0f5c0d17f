package com.renbera.modules.factsfamily.api.retrofit

import com.renbera.modules.factsfamily.api.model.StudentsResponse

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Calls shared by every FACTS SIS service; the feature APIs extend it.
 */
interface FactsApi {
    /**
     * Retrofit leaves the districtCode parameter out of the request when the code is null.
     */
    @GET("api/family/students")
    suspend fun getStudentsAndSchools(
            @Query("districtCode") districtCode: String?
    ): StudentsResponse
}
