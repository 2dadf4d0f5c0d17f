package com.renbera.modules.factsfamily.api

import android.content.SharedPreferences
import android.os.Looper
import android.util.Base64
import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.helpers.Retrofit.AuthInterceptor
import com.renbera.modules.factsfamily.api.model.StudentsResponse
import com.renbera.modules.factsfamily.api.retrofit.FactsApi
import java.util.concurrent.CountDownLatch
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationService

/**
 * Token handling shared by the FACTS SIS services, and the students-and-schools fetch.
 */
open class FactsApiService @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val authStateManager: AuthStateManager,
    authorizationService: AuthorizationService,
    private val authInterceptor: AuthInterceptor,
    private val factsApi: FactsApi
) {

    val authService: AuthorizationService = authorizationService

    // region companions
    companion object {
        val TAG: String = FactsApiService::class.simpleName!!
        const val KEY_ACCESS_TOKEN = "facts_access_token"
        const val KEY_ID_TOKEN = "facts_id_token"
    }
    // end region

    // region Token

    fun clearToken() {
        // Removes the stored tokens and the interceptor's header together, so the next request
        // doesn't send the old header.
        sharedPreferences.edit().remove(KEY_ACCESS_TOKEN).remove(KEY_ID_TOKEN).apply()
        authInterceptor.setToken(null)
    }

    /**
     * Only stores the tokens. The interceptor's header is set separately, from base64AuthString.
     */
    fun updateToken(accessToken: String?, idToken: String?) {
        sharedPreferences.edit()
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putString(KEY_ID_TOKEN, idToken)
            .apply()
    }

    /**
     * "Basic " and the Base64 of "accessToken:idToken" (an absent id token is left empty).
     */
    fun base64AuthString(): String {
        val accessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, null) ?: ""
        val idToken = sharedPreferences.getString(KEY_ID_TOKEN, null) ?: ""
        // NO_WRAP keeps the header on one line. For example, tokens "a" and "b" give "Basic YTpi".
        return "Basic " + Base64.encodeToString("$accessToken:$idToken".toByteArray(), Base64.NO_WRAP)
    }

    // endregion

    // region Network Calls

    /**
     * Runs the request with a fresh token on the interceptor; a failed refresh clears the token.
     * When the token must first be refreshed, the action runs later on the main thread; other
     * threads wait for it, and on the main thread null is returned.
     */
    protected fun <T> withFreshToken(request: () -> Resource<T>?): Resource<T>? {
        var resource: Resource<T>? = null
        // Lets a caller that is off the main thread wait for the callback, whichever thread the
        // callback runs on.
        val done = CountDownLatch(1)

        authStateManager.getCurrent().performActionWithFreshTokens(authService) { accessToken, idToken, ex ->
            if (ex != null) {
                LogUtils.logExceptionToLocalAndInsightOps(ex, this)
                // Drops the stored tokens so later requests don't reuse the ones the refresh
                // rejected.
                clearToken()

                resource = Resource.error("Token Refresh failed: ${ex.localizedMessage}", null)
            } else {
                updateToken(accessToken, idToken)
                // The header must be in place before request() runs, because the request picks it
                // up from the interceptor.
                authInterceptor.setToken(base64AuthString())

                resource = request()
            }
            // Reached on both the error path and the success path, so a waiting caller is released
            // either way.
            done.countDown()
        }

        // Waiting on the main thread would block the callback that sets resource, so there the
        // value set so far is returned.
        if (Looper.myLooper() != Looper.getMainLooper()) done.await()
        return resource
    }

    /**
     * Blocks until the request completes; call it off the main thread.
     */
    fun getStudentsAndSchools(districtCode: String?): Resource<StudentsResponse>? = withFreshToken {
        // runBlocking bridges the suspend call into the synchronous callback.
        runBlocking {
            try {
                Resource.success(factsApi.getStudentsAndSchools(districtCode))
            } catch (httpEx: retrofit2.HttpException) {
                // The message is just the HTTP status code, e.g. "401".
                Resource.error(httpEx.code().toString(), null)
            } catch (ex: Exception) {
                LogUtils.logExceptionToLocalAndInsightOps(ex, this@FactsApiService)
                // Falls back to toString when the exception has no message.
                Resource.error(ex.localizedMessage ?: ex.toString(), null)
            }
        }
    }

    // endregion
}
