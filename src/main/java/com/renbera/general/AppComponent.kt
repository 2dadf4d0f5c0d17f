/*
 * Builds the app's shared services on first use and hands them to screens through one view-model
 * factory. Two Retrofit clients share one Gson and one converter setup: the backend client sends
 * requests as they are, while the sis client runs each request through the AuthInterceptor. That
 * same interceptor instance is also passed into the sis API services. One FactsApiService and one
 * ChatManager are shared by the homework and schedule view models.
 */
package com.renbera.general

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.appsetup.EncryptionUtil
import com.renbera.general.appsetup.LaunchActivityViewModel
import com.renbera.general.appsetup.api.LaunchApi
import com.renbera.general.appsetup.api.LaunchApiService
import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.helpers.Retrofit.AuthInterceptor
import com.renbera.helpers.sharedpreferences.SharedPrefsHelper
import com.renbera.helpers.sharedpreferences.SharedPrefsHelperImpl
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.checkin.api.CheckinApi
import com.renbera.modules.checkin.api.CheckinApiService
import com.renbera.modules.checkin.viewmodel.CheckinViewModel
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.HomeworkApiService
import com.renbera.modules.factsfamily.api.StudentScheduleApiService
import com.renbera.modules.factsfamily.api.retrofit.FactsApi
import com.renbera.modules.factsfamily.api.retrofit.HomeworkApi
import com.renbera.modules.factsfamily.api.retrofit.StudentScheduleApi
import com.renbera.modules.factsfamily.homework.HomeworkViewModel
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleViewModel
import com.renbera.modules.profile.api.ProfileApi
import com.renbera.modules.profile.api.ProfileApiService
import net.openid.appauth.AuthorizationService
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The app's object graph: one instance of each service, and the factory of its view models.
 * The base URLs are the settings backend_base_url and sis_base_url.
 */
class AppComponent(private val context: Context) {

    /**
     * Created eagerly so that the same instance goes into the sis client and into every service
     * that takes it.
     */
    private val authInterceptor = AuthInterceptor()

    /**
     * Joda DateTime fields are parsed from their JSON string, such as an ISO-8601 timestamp; a
     * value the DateTime constructor cannot parse makes deserialization throw.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString) })
        .create()

    /**
     * Built on first use; its OkHttpClient has no interceptor, so calls through it carry only the
     * headers each API method sets.
     */
    private val backend: Retrofit by lazy { retrofit(R.string.backend_base_url, OkHttpClient()) }

    /**
     * Every call made through an API created from this client passes through authInterceptor.
     */
    private val sis: Retrofit by lazy {
        retrofit(R.string.sis_base_url, OkHttpClient.Builder().addInterceptor(authInterceptor).build())
    }

    val sharedPrefsHelper: SharedPrefsHelper by lazy { SharedPrefsHelperImpl(context) }

    val appSetupManager: AppSetupManager by lazy {
        AppSetupManager(LaunchApiService(backend.create(LaunchApi::class.java)), sharedPrefsHelper)
    }

    val authStateManager: AuthStateManager by lazy { AuthStateManager(context) }

    private val authorizationService by lazy { AuthorizationService(context) }

    /**
     * One instance, shared by the homework and schedule view models, so whatever it holds between
     * calls is seen by both.
     */
    private val factsApiService by lazy {
        FactsApiService(sharedPrefsHelper.sharedPrefs, authStateManager, authorizationService, authInterceptor,
            sis.create(FactsApi::class.java))
    }

    private val chatManager = ChatManager()

    private val encryptionUtil = EncryptionUtil()

    fun authInterceptor(): AuthInterceptor = authInterceptor

    /**
     * ViewModelProvider calls create only when its store has no view model of the asked class yet;
     * each call builds a new view model with new API service wrappers but the shared managers.
     */
    val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // Classes are matched by equality, so a subclass of a listed view model falls to the
            // else branch and throws.
            LaunchActivityViewModel::class.java -> LaunchActivityViewModel(
                ProfileApiService(backend.create(ProfileApi::class.java)), appSetupManager, encryptionUtil, sharedPrefsHelper)
            FeatureViewModel::class.java -> FeatureViewModel(appSetupManager)
            CheckinViewModel::class.java -> CheckinViewModel(
                CheckinApiService(sharedPrefsHelper.sharedPrefs, appSetupManager, backend.create(CheckinApi::class.java)),
                appSetupManager, sharedPrefsHelper)
            HomeworkViewModel::class.java -> HomeworkViewModel(
                HomeworkApiService(sis.create(HomeworkApi::class.java), sharedPrefsHelper.sharedPrefs, authStateManager,
                    authorizationService, authInterceptor), factsApiService, appSetupManager, chatManager)
            StudentScheduleViewModel::class.java -> StudentScheduleViewModel(
                StudentScheduleApiService(sis.create(StudentScheduleApi::class.java), sharedPrefsHelper.sharedPrefs,
                    authStateManager, authorizationService, authInterceptor), factsApiService, appSetupManager, chatManager)
            else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
        } as T
    }

    /**
     * Retrofit asks converter factories in the order they were added, so String and primitive
     * bodies go through the scalars converter and all others through Gson; baseUrl is a string
     * resource id resolved through the context.
     */
    private fun retrofit(baseUrl: Int, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(context.getString(baseUrl))
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}
