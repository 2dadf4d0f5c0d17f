package com.renbera.modules.factsfamily.api

import android.content.SharedPreferences
import com.renbera.general.api.Resource
import com.renbera.helpers.Retrofit.AuthInterceptor
import com.renbera.modules.factsfamily.api.model.studentschedule.StudentScheduleResponse
import com.renbera.modules.factsfamily.api.retrofit.StudentScheduleApi
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationService

/**
 * Reuses FactsApiService's token handling. scheduleApi also serves as its FactsApi, since
 * StudentScheduleApi extends it.
 */
class StudentScheduleApiService @Inject constructor(
    private val scheduleApi: StudentScheduleApi,
    sharedPreferences: SharedPreferences,
    authStateManager: AuthStateManager,
    authorizationService: AuthorizationService,
    authInterceptor: AuthInterceptor
) : FactsApiService(sharedPreferences, authStateManager, authorizationService, authInterceptor, scheduleApi) {

    /**
     * Blocks the caller until the request completes; the request itself runs on the IO
     * dispatcher. Returns null when the action never ran or the response had no body.
     */
    fun getStudentClassSchedule(
        studentId: String,
        schoolYearId: Int,
        termId: Int
    ): Resource<StudentScheduleResponse>? = withFreshToken {
        // The fetch fills in this holder, and element stays null if the fetch never sets it.
        val result = Ref.ObjectRef<Resource<StudentScheduleResponse>>()
        // Blocks the token callback's thread until the fetch on the IO dispatcher finishes.
        runBlocking(Dispatchers.IO) {
            fetchStudentClassSchedule(scheduleApi, this, studentId, schoolYearId, termId, result)
        }
        result.element
    }
}
