/*
 * Calls the student schedule endpoint and writes the outcome into the caller's Ref holder instead
 * of returning it, so the caller reads result.element after this suspend call finishes.
 */
package com.renbera.modules.factsfamily.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.modules.factsfamily.api.model.studentschedule.StudentScheduleResponse
import com.renbera.modules.factsfamily.api.retrofit.StudentScheduleApi

import kotlinx.coroutines.CoroutineScope

import kotlin.jvm.internal.Ref

import retrofit2.HttpException

suspend fun fetchStudentClassSchedule(
    api: StudentScheduleApi,
    scope: CoroutineScope,
    studentId: String,
    schoolYearId: Int?,
    legacyTermId: Int?,
    result: Ref.ObjectRef<Resource<StudentScheduleResponse>>
) {
    try {
        val response = api.getStudentClassSchedule(
                studentId,
                schoolYearId,
                legacyTermId)

        // If the call yields null, result.element is left as it was, so the caller keeps whatever
        // value it set beforehand.
        response?.let {
            result.element = Resource.success(response)
        }
    } catch (error: HttpException) {
        // HTTP failures are not logged and carry only the status code as the message, e.g. a 404
        // becomes "404".
        result.element = Resource.error(error.code().toString(), null)
    } catch (exception: Exception) {
        LogUtils.logExceptionToLocalAndInsightOps(exception, scope) // Log error locally and to InsightOps

        result.element = Resource.error(exception.localizedMessage ?: exception.toString(), null)
    }
}
