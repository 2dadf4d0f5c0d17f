/*
 * Fetches a student's homework from a suspend Retrofit API and returns it synchronously, wrapped
 * in a Resource. getHomeworkForStudent asks the current AuthState to run an action with fresh
 * tokens, which may run at once or only after a token refresh, and blocks the calling thread on a
 * latch until that action finishes. Inside the action, a refresh failure clears the token and
 * produces an error resource. On success the new tokens are stored, the interceptor gets the auth
 * string, and the request runs inside runBlocking, with its outcome written to a shared local that
 * is returned after the wait.
 */
package com.renbera.modules.factsfamily.api

import android.content.SharedPreferences
import com.renbera.general.Aware3Application
import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.helpers.Retrofit.AuthInterceptor
import com.renbera.modules.factsfamily.api.model.homework.HomeworkResponse
import com.renbera.modules.factsfamily.api.retrofit.HomeworkApi
import java.util.concurrent.CountDownLatch
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService

open class HomeworkApiService @Inject constructor(
    private val homeworkApi: HomeworkApi,
    val sharedPreferences: SharedPreferences,
    val authStateManager: AuthStateManager,
    authorizationService: AuthorizationService,
    val authInterceptor: AuthInterceptor
) : FactsApiService(sharedPreferences, authStateManager, authorizationService, authInterceptor, homeworkApi) {

    // region companions
    companion object {
        val TAG: String = HomeworkApiService::class.simpleName!!
    }
    // end region

    // region Action Functions

    // region Network Calls
    fun getHomeworkForStudent(
        studentId: String,
        schoolYearId: Int,
        termId: Int,
        schoolCode: String
    ): Resource<HomeworkResponse>? {
        // Stays null if the call succeeds with a null body. The action runs later when the token
        // must first be refreshed, so the result is awaited.
        var resource: Resource<HomeworkResponse>? = null
        // A count of one, released exactly once at the end of the callback, whichever branch ran.
        val done = CountDownLatch(1)

        authStateManager.getCurrent().performActionWithFreshTokens(authService, object : AuthState.AuthStateAction {
            override fun execute(
                accessToken: String?,
                idToken: String?,
                ex: AuthorizationException?
            ) {
                // On refresh failure no request is sent, and the error carries the refresh
                // message.
                if (ex != null) {
                    val message = "Token Refresh failed: ${ex.localizedMessage}"
                    LogUtils.logExceptionToLocalAndInsightOps(ex, this@HomeworkApiService)
                    clearToken()

                    resource = Resource.error(message, null)
                } else {

                    updateToken(accessToken, idToken)

                    val appContext: Aware3Application = Aware3Application.getAppContext()
                    // This local shadows the injected authInterceptor, so the token is set on the
                    // instance the app component supplies.
                    val authInterceptor: AuthInterceptor = appContext.appComponent.authInterceptor()!!

                    // This is set before the request below, so the call uses the auth string built
                    // in this callback.
                    authInterceptor.setToken(base64AuthString())

                    // Blocks until the homework request completes so the result can be returned
                    runBlocking {
                        try {
                            val result = homeworkApi.getHomeworkForStudent(
                                studentId,
                                schoolCode,
                                termId,
                                schoolYearId
                            )

                            // A null result leaves resource null, which is what gets returned.
                            result?.let {
                                resource = Resource.success(it)
                            }

                        } catch (httpEx: retrofit2.HttpException) {
                            // HTTP failures report only the status code as text, for example
                            // "404".
                            resource = Resource.error(httpEx.code().toString(), null)
                        } catch (ex: Exception) {
                            LogUtils.logExceptionToLocalAndInsightOps(ex, this)
                            // Falls back to toString when the exception has no localized message.
                            resource = Resource.error(ex.localizedMessage ?: ex.toString(), null)
                        }
                    }
                }
                done.countDown()
            }

        })

        // Waits with no timeout. The latch's countDown happens-before await returns, so the
        // resource written in the callback is visible here.
        done.await()
        // May return null rather than an error resource when the call succeeds with a null body.
        return resource
    }

    // endregion

    // endregion

}
