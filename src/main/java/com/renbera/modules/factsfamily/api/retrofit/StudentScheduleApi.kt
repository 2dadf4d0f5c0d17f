package com.renbera.modules.factsfamily.api.retrofit

import com.renbera.modules.factsfamily.api.model.studentschedule.StudentScheduleResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Extends FactsApi, so one Retrofit implementation serves both the shared call and the schedule
 * call.
 */
interface StudentScheduleApi : FactsApi {
    /**
     * A null year or term leaves that query parameter out of the request.
     */
    @GET("api/StudentSchedule/students/{studentId}")
    suspend fun getStudentClassSchedule(
            @Path("studentId") studentId: String,
            @Query("schoolYearId") schoolYearId: Int?,
            @Query("legacyTermId") legacyTermId: Int?
    ): StudentScheduleResponse
}
