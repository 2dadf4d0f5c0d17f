package com.renbera.modules.factsfamily.api

import android.content.Context
import android.content.SharedPreferences
import net.openid.appauth.AuthState
import org.json.JSONException

/**
 * Keeps the SIS sign-in's AuthState in its own SharedPreferences file, as JSON.
 */
class AuthStateManager(context: Context) {

    /**
     * This is a separate preferences file, so clearing other preference files leaves the sign-in
     * in place.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)

    /**
     * A missing or unreadable stored state gives a fresh, unauthorized AuthState.
     */
    @Synchronized
    fun getCurrent(): AuthState {
        val json = prefs.getString(KEY_STATE, null) ?: return AuthState()
        return try {
            AuthState.jsonDeserialize(json)
        } catch (ex: JSONException) {
            AuthState()
        }
    }

    /**
     * Shares the instance lock with getCurrent, so reads and replacements run one at a time.
     */
    @Synchronized
    fun replace(state: AuthState): AuthState {
        // Uses commit, not apply, so the state is on disk before the caller continues.
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).commit()
        return state
    }

    companion object {
        const val STORE_NAME = "AuthState"
        const val KEY_STATE = "state"
    }
}
