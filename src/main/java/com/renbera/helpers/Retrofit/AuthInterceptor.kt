package com.renbera.helpers.Retrofit

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the current token in the Authorization header of each request, once a token is set.
 */
class AuthInterceptor : Interceptor {
    private var token: String? = null

    fun setToken(token: String?) {
        this.token = token
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val current = token ?: return chain.proceed(chain.request())
        // header() replaces any Authorization header already on the request, and the token is sent
        // exactly as set, with no scheme added.
        return chain.proceed(chain.request().newBuilder().header("Authorization", current).build())
    }
}
