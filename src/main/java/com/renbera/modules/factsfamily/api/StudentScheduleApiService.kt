package com.renbera.modules.factsfamily.api

import android.content.SharedPreferences
import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.helpers.Retrofit.AuthInterceptor
import com.renbera.modules.factsfamily.api.model.studentschedule.StudentScheduleResponse
import com.renbera.modules.factsfamily.api.retrofit.StudentScheduleApi
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService

class StudentScheduleApiService @Inject constructor(
    private val scheduleApi: StudentScheduleApi,
    sharedPreferences: SharedPreferences,
    private val authStateManager: AuthStateManager,
    authorizationService: AuthorizationService,
    private val authInterceptor: AuthInterceptor
) : FactsApiService(sharedPreferences, authStateManager, authorizationService, authInterceptor, scheduleApi) {

    /**
     * Blocks the caller until the request completes; the request itself runs on the IO
     * dispatcher. Returns null when the action never ran or the response had no body.
     */
    fun getStudentClassSchedule(
        studentId: String,
        schoolYearId: Int,
        termId: Int
    ): Resource<StudentScheduleResponse>? {
        var resource: Resource<StudentScheduleResponse>? = null

        authStateManager.getCurrent().performActionWithFreshTokens(authService, object : AuthState.AuthStateAction {
            override fun execute(
                accessToken: String?,
                idToken: String?,
                ex: AuthorizationException?
            ) {
                if (ex != null) {
                    LogUtils.logExceptionToLocalAndInsightOps(ex, this@StudentScheduleApiService)
                    clearToken()

                    resource = Resource.error("Token Refresh failed: ${ex.localizedMessage}", null)
                } else {
                    updateToken(accessToken, idToken)
                    authInterceptor.setToken(base64AuthString())

                    val result = Ref.ObjectRef<Resource<StudentScheduleResponse>>()
                    runBlocking(Dispatchers.IO) {
                        fetchStudentClassSchedule(scheduleApi, this, studentId, schoolYearId, termId, result)
                    }
                    resource = result.element
                }
            }
        })

        return resource
    }
}
