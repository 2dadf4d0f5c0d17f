/*
 * Retrofit declaration of the homework request. The student id fills the path, the other three
 * arguments become query parameters, and the body is parsed into HomeworkResponse.
 */
package com.renbera.modules.factsfamily.api.retrofit

import com.renbera.modules.factsfamily.api.model.homework.HomeworkResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface HomeworkApi : FactsApi {
    /**
     * All parameters are non-null, so every call sends all three query values.
     */
    @GET("api/Homework/students/{studentId}")
    suspend fun getHomeworkForStudent(
            @Path("studentId") studentId: String,
            @Query("schoolCode") schoolCode: String,
            @Query("legacyTermId") termId: Int,
            @Query("schoolYearId") schoolYearId: Int
    ): HomeworkResponse
}
