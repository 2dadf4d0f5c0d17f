/*
 * Loads the app's setup from the server and caches it, then answers questions from it: which
 * features exist, whether chat and profile are available, the giving link, and the supported
 * version. It also requests the end user's auth token and notifications, and counts unread
 * notifications. currentApp supplies the app id that the setup fetch sends, and processSetupResult
 * indexes the returned features by id. getAuthToken needs currentUser and currentApp to be set,
 * and getNotifications needs a non-empty authToken, so the token must be fetched first. The
 * current app and the setup are kept in shared preferences so they can be rebuilt later.
 */
package com.renbera.general.appsetup

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData

import com.renbera.general.Aware3Application
import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.general.api.Status
import com.renbera.general.api.model.EndUser
import com.renbera.general.appsetup.api.LaunchApiService
import com.renbera.general.appsetup.models.AppConfiguration
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.general.appsetup.models.AppSetup
import com.renbera.general.appsetup.models.TagConfig
import com.renbera.helpers.Timing
import com.renbera.helpers.sharedpreferences.SharedPrefsHelper
import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.notifications.api.model.Notification
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.apache.commons.lang3.StringUtils

/**
 * Hub for the current app, user and setup, run on a MainScope coroutine scope. Callers read its
 * public fields and getters directly, so their values depend on which fetch methods have already
 * run.
 */
open class AppSetupManager @Inject constructor(
    internal val launchApiService: LaunchApiService,
    internal val sharedPrefs: SharedPrefsHelper) : AppSetupRepository, CoroutineScope by MainScope() {
    /**
     * An empty value means there is no token. getAuthToken clears it before every request, and
     * getNotifications refuses to run while it is empty.
     */
    var authToken: String = ""
    /**
     * Holds only top-level features, keyed by id, and is filled by processSetupResult. Child
     * features are not added unless they are also listed at the top level.
     */
    private var allFeatures: MutableMap<String, AppFeature> = mutableMapOf()
    private var appSetupResult: Resource<AppSetup>? = null
    var currentAppSetup: AppSetup? = null
    var currentFeature: AppFeature? = null

    /**
     * Starts at 0, so the non-null assertion in hasUnreadNotifications holds before any
     * notifications are loaded.
     */
    var inboxCount: MutableLiveData<Int> = MutableLiveData(0)

    var notifications : MutableList<Notification>? = null

    /**
     * The getter tries three sources in order: the assigned value, then an object built from the
     * loaded setup, then one rebuilt from the stored app keys. It returns null only when all three
     * are missing.
     */
    var currentApp : AppObject? = null
        get() {
            if(field != null)
                return field

            val appSetupObject = this.currentAppSetup?.toAppObject()
            if(appSetupObject != null) {
                return appSetupObject
            } else {
                return getNewAppObject()
            }
        }
        set(value) {
            field = value

            // With commit = false the changes are applied asynchronously, so values read from
            // preferences straight after setting may not be on disk yet.
            sharedPrefs.getSharedPrefs()?.edit(commit = false) {
                if (value != null) {
                    this.putString("app_id", value.appId)
                    this.putString("api_key", value.apiKey)
                    this.putString("app_package_name", value.packageId)
                    this.putBoolean("app_listing_only", value.isListingOnly)

                    // A null or empty app name is stored as "", which keeps the key present.
                    val appName = if(value.appName.isNullOrEmpty()) "" else value.appName
                    this.putString("pref_app_name", appName)
                }

                val appSetupConfig = currentAppSetup

                // Setting null clears every stored key; a value set while no setup is loaded keeps
                // the keys just written above.
                if (value != null && appSetupConfig != null) {
                    storeAppSetupLocally(appSetupConfig)
                } else if (value == null) {
                    this.remove("app_id")
                    this.remove("api_key")
                    this.remove("app_package_name")
                    this.remove("app_listing_only")
                    this.remove("pref_app_name")
                }
            }
        }

    /**
     * Taken from the "facts_family_sis_integration" product flag. A setup without that key leaves
     * the previous value in place.
     */
    private var hasFACTSFeaturesEnabled = false

    var currentUser : EndUser? = null
        set(value) {
            field = value
            // Mirrors the user's id into the companion object so it can be read without an
            // instance. Setting currentUser to null clears it.
            currentEndUserId = value?.endUserId
        }

    companion object {
        /**
         * Stored on the companion, so there is one value no matter how many managers exist.
         */
        var currentEndUserId: String? = null
    }

    /**
     * Set by processSetupResult when a feature of type chat or profile is seen. If several match,
     * the last one wins. While null, the getters fall back to searching the feature list.
     */
    private var chatFeatureId: String? = null
    private var profileFeatureId: String? = null

    override fun hasUnreadNotifications(): Boolean{
        return inboxCount.value!! > 0
    }

    /**
     * Looks only in the top-level index, so a child feature's id returns null.
     */
    override fun getSingleFeature(id: String) = allFeatures[id]

    override fun getFeatures(): List<AppFeature>? {
        // A null setup makes the flag null, which is not true, so the filtered branch always has a
        // loaded setup. Its feature list must still be non-null, because the branch asserts it.
        var profileDisabled = isInAppProfileDisabled() == true
        if(profileDisabled){
           var updatedList = arrayListOf<AppFeature>()
           this.currentAppSetup?.features!!.forEach {
               if(!it.featureType.equals("profile") && !it.featureType.equals("chat") &&
                   !it.featureType.equals("checkin")) {
                   updatedList.add(it)
               }
           }
           return updatedList
        }else {
            return  this.currentAppSetup?.features
        }

    }

    private var givingUrl: String? = null

    /**
     * The first call blocks the calling thread on the network fetch. Later calls return the cached
     * setup without fetching again.
     */
    fun getAppSetup(): Resource<AppSetup> {
        if(currentAppSetup == null) {
            val start = System.nanoTime()
            logFetchActivity()
            //fetches data from the server
            val result = runBlocking {
                fetchAppSetup()
            }
            Timing.Duration(start, "fetchSetupData() complete")
            // A failed fetch hands back its error, as does a fetch with no app id known.
            if (currentAppSetup == null) return result ?: Resource.error("No app id is known", null)
        }
        return Resource.success(currentAppSetup)
    }

    fun getPrefBackgroundHome(): String? = currentAppSetup?.configuration?.homeBackgroundImage?.url
    fun getTagConfig(): TagConfig? = currentAppSetup?.configuration?.layout?.tagConfig

    /**
     * Returns null when profiles are disabled. Otherwise it uses the cached id if there is one, or
     * searches the list for the first feature of type chat.
     */
    fun getChatFeature() : AppFeature? {

        if(isInAppProfileDisabled() == true){
           return null
        }else {
            val cachedChatId = chatFeatureId
            return if (cachedChatId == null) {
                currentAppSetup?.features?.find {
                    it.featureType.equals("chat")
                }
            } else {
                allFeatures[cachedChatId]
            }
        }
    }

    fun getProfileFeature() : AppFeature? {

            if(isInAppProfileDisabled() == true){
                return null
            }else{
                val cachedProfileId = profileFeatureId
                return if (cachedProfileId == null) {
                    currentAppSetup?.features?.find {
                        it.featureType.equals("profile")
                    }
                } else {
                    allFeatures[cachedProfileId]
                }
            }

    }

    /**
     * Null when no setup is loaded or the configuration has no value for the flag.
     */
    fun isInAppProfileDisabled(): Boolean? = currentAppSetup?.configuration?.inAppProfileDisabled

    /**
     * Both conditions must be explicitly true: the chat product flag must be true and the
     * profile-disabled flag must be false. A missing flag therefore counts as disabled.
     */
    fun isChatEnabled(): Boolean = (currentAppSetup?.configuration?.products?.get("chat") == true) && isInAppProfileDisabled() == false

    fun hasFactsFeaturesEnabled(): Boolean = hasFACTSFeaturesEnabled

    /**
     * Stores the setup as current, indexes its features, records the giving URL and the chat and
     * profile ids, links each child to its parent, then numbers the child levels.
     */
    private fun processSetupResult(response: AppSetup) {
        currentAppSetup = response
        response.apply {
            this.configuration?.apply {
                this.products?.get("facts_family_sis_integration")?.let {
                    hasFACTSFeaturesEnabled = it
                }
            }

            response.features?.forEach {
                // A top-level feature without an id throws here, and the features after it are not
                // processed.
                allFeatures[it.id!!] = it
                it.featureType?.let { type ->
                    if(type.contains("giving") || type.contains("give")){
                        //get raw url to modify
                        it.url?.let { url->
                            givingUrl = url
                        }
                    }

                    if(type == "chat"){
                        chatFeatureId = it.id
                    }

                    if(type == "profile"){
                        profileFeatureId = it.id
                    }
                }

                // Link each direct child back to its parent feature.
                it.childFeatures?.forEach {child ->
                    child.parentFeatureId = it.id
                }
            }
        }


        // Runs after every top-level feature has been indexed and linked.
        setChildLevel(response.features)
    }

    /**
     * Sets each child's childLevel to its depth and recurses into children that have their own
     * children. For example, feature F with child C and grandchild G gives C level 1, then the
     * call on [C] at level 1 gives G level 2. Top-level features are never assigned a level.
     */
    private fun setChildLevel(features: List<AppFeature>?, level: Int = 0){
        features?.forEach {
            it.childFeatures?.forEach { afChild ->
                afChild.childLevel = level + 1
                if(afChild.childFeatures != null && !afChild.childFeatures.isNullOrEmpty()){
                    setChildLevel(listOf(afChild), level + 1)
                }
            }
        }
    }

    /**
     * The callback, when given, is invoked exactly once on every return path. The result is a
     * success only when the API succeeds and returns data; every other path returns null.
     */
    suspend fun getNotifications(callback: (() -> Unit)? = null): Resource<List<Notification>>?
    {
        if(currentUser == null)
        {
            LogUtils.logToInsightOps("Current User was null - unable to retrieve notifications.", this::class.qualifiedName)

            callback?.invoke()

            return null
        }
        else if(authToken.isEmpty())
        {
            LogUtils.logToInsightOps("Authentication token for current user is empty - unable to authenticate retrieve notifications.", this::class.qualifiedName)

            callback?.invoke()

            return null
        }

        val appId = currentApp?.appId
        if(appId != null)
        {
            val endUserId = currentUser?.endUserId


            // With no end-user id, the request is made for the app alone.
            val resource = if(currentUser != null && endUserId != null)
            {
                launchApiService.getNotifications(authToken, appId, endUserId)
            }
            else
            {
                launchApiService.getNotifications(authToken, appId)
            }

            if (resource != null)
            {
                if (resource.status == Status.SUCCESS) {

                    val notificationResult = resource.data

                    if(notificationResult != null)
                    {
                        //apply the result
                        val retrievedNotifications = notificationResult.notifications
                        notifications = retrievedNotifications

                        // Marks unread items on the same objects that were just stored in
                        // notifications, and posts the new count.
                        updateReadUnreadNotifications(retrievedNotifications)

                        callback?.invoke()

                        return Resource.success(retrievedNotifications)
                    }

                }
                else if(resource.status == Status.ERROR)
                {
                    // An error clears the stored list. A success without data leaves the previous
                    // list unchanged.
                    notifications = null
                }


            }
        }

        callback?.invoke()

        return null
    }

    /**
     * A notification counts as unread when its id is not in the read set and either no deleted set
     * is saved or the id is not in that set. For example, with read {a} and deleted {b}, ids a, b,
     * c give only c unread and a count of 1. Flags are only ever set to true here. A null list
     * leaves the count unchanged.
     */
    fun updateReadUnreadNotifications(retrievedNotifications: List<Notification>?)
    {
        val sharedPrefHelper = sharedPrefs.with(Aware3Application.NOTIFICATION_SHARED_PREF, 0)
        // Throws if the helper or its preferences come back null.
        val readPrefs = sharedPrefHelper?.sharedPrefs!!

        val sharedPrefDeletedHelper = sharedPrefs.with(Aware3Application.NOTIFICATION_DELETED_PREF, 0)
        val deletedPrefs = sharedPrefDeletedHelper?.sharedPrefs!!
        val prefValueDeletedMessages = deletedPrefs.getStringSet(Aware3Application.NOTIFICATION_DELETED_MESSAGES, null)

        var setOfUnreadMessages = mutableSetOf<String>()

        //update the read/unread status of notifications
        retrievedNotifications?.let{notifications ->

            val prefValueReadMessages = readPrefs.getStringSet(Aware3Application.NOTIFICATION_READ_MESSAGES, emptySet())

            // Before any message is read there is no saved set, and every notification counts as unread.
            prefValueReadMessages?.let {

                //check/set the unread status of notifications (notifications will be shown marked as new/unread initially)

                for(notification in notifications)
                {
                    notification.notificationId?.let {notificationId ->

                        if (!prefValueReadMessages.contains(notificationId) && prefValueDeletedMessages == null)
                        {
                            //if the notification's id is not in the 'prefValueReadMessages' set marked as read
                            //it must be new
                            setOfUnreadMessages.add(notificationId)

                            notification.unreadMessage = true
                        }
                        else if (prefValueDeletedMessages != null && !prefValueDeletedMessages.contains(notificationId) && !prefValueReadMessages.contains(notificationId))
                        {
                            setOfUnreadMessages.add(notificationId)

                            notification.unreadMessage = true
                        }
                    }
                }

                // postValue lets this run off the main thread. The count is of distinct ids,
                // because it is taken from a set.
                inboxCount.postValue(setOfUnreadMessages.size)
            }
        }
    }

    /**
     * Cuts the stored giving URL just after the first "/give" and appends "/manage". For example,
     * "a/giving/x" has its match at index 1, is cut at index 6 to "a/give", and becomes
     * "a/give/manage". Returns "" when there is no URL or no match.
     */
    fun getMyGivingUrl() : String{
        givingUrl?.let { raw ->

            val index = raw.indexOf("/give")

            if (index >= 0) {

                val newIndex = index+5
                val subString = raw.substring(0, newIndex)

                return subString + "/manage"
            }
        }

        return ""
    }

    fun getSupportedVersion(): String {
        // Throws if any link in the chain is null.
        return currentAppSetup?.configuration?.versions?.androidVersionConfig?.version!!
    }

    /**
     * Returns null without making a request when there is no current app or it has no app id.
     */
    open suspend fun fetchAppSetup(): Resource<AppSetup>? {
        val thisApp = currentApp ?: return null
        val appId = thisApp.appId ?: return null
        return fetchAppSetupForId(appId)
    }

    /**
     * Runs on the IO dispatcher. Checks the user, the end-user id, the current app and the app id
     * in that order, and stops with an error at the first one missing. Because the token is
     * cleared first, any failure leaves authToken empty.
     */
    suspend fun getAuthToken(): Resource<String> {
        authToken = ""
        return withContext(Dispatchers.IO) {

            if(currentUser == null) {
                LogUtils.logToInsightOps("CurrentUser was not set - cannot retrieve an auth token.", this::class.qualifiedName)
                return@withContext Resource.error("Unknown Error occurred fetching Auth Token", null)
            }
            val endUserId = currentUser?.endUserId

            if(endUserId == null) {
                LogUtils.logToInsightOps("EndUser ID was not set in currentUser - cannot retrieve an auth token.", this::class.qualifiedName)
                return@withContext Resource.error("Unknown Error occurred fetching Auth Token", null)
            }


            // The local copy lets the later checks smart-cast past the property's custom getter.
            val currentApp = currentApp
            if(currentApp == null) {
                LogUtils.logToInsightOps("CurrentApp was not set - cannot retrieve an auth token.", this::class.qualifiedName)
                return@withContext Resource.error("Unknown Error occurred fetching Auth Token", null)
            }

            val appId = currentApp.appId

            if(appId == null) {
                LogUtils.logToInsightOps("AppId of currentApp was not set - cannot retrieve an auth token.", this::class.qualifiedName)
                return@withContext Resource.error("Unknown Error occurred fetching Auth Token", null)
            }

            // Throws if no device identifier is stored.
            val token = launchApiService.getAuthToken(endUserId, appId, sharedPrefs.deviceIdentifier!!)
            if (token.status == Status.SUCCESS) {
                authToken = token.data ?: ""

                //store is current app
                this@AppSetupManager.currentApp?.authToken = token.data ?: ""

                return@withContext Resource.success(token.data)

            } else{
                LogUtils.logException(RuntimeException(token.message), this@AppSetupManager)
                return@withContext Resource.error(token.message ?: "Unknown Error occurred fetching Auth Token", null)
            }
        }
    }

    /**
     * Serialises the configuration, features and id of currentAppSetup, not those of the argument.
     * Nothing is written while currentAppSetup is null.
     */
    fun storeAppSetupLocally(app: AppSetup) {
        sharedPrefs.getSharedPrefs()?.edit(commit = false) {
            val existSetupConfig = currentAppSetup

            if (existSetupConfig != null) {
                val configJson = storeAppConfigurationLocally(existSetupConfig.configuration)
                val featuresJson = storeAppFeaturesLocally(existSetupConfig.features)

                this.putString("app_setup_configuration", configJson)
                this.putString("app_setup_features", featuresJson)

                this.putString("app_setup_id", existSetupConfig.id)

            }
        }
    }

    /**
     * Always returns a new AppSetup. Keys that were never stored read as "", which the retrieve
     * helpers turn into null configuration and features.
     */
    fun getAppSetupLocally() : AppSetup {
        val appSetup = AppSetup()

        val configStr = sharedPrefs.getSharedPrefs()?.getString("app_setup_configuration", "")
        val configuration = retrieveAppConfigurationLocally(configStr)
        val featuresStr = sharedPrefs.getSharedPrefs()?.getString("app_setup_features", "")
        val features = retrieveAppFeaturesLocally(featuresStr)

        val appSetupId = sharedPrefs.getSharedPrefs()?.getString("app_setup_id", "")

        appSetup.configuration = configuration
        appSetup.features = features
        appSetup.id = appSetupId

        return appSetup
    }

    // Configuration
    fun storeAppConfigurationLocally(config: AppConfiguration?): String? {
        // A null result later passed to putString removes that preference key.
        if(config != null) {
            val gson = Gson()
            return gson.toJson(config)
        } else return null
    }

    fun retrieveAppConfigurationLocally(configStr: String?):AppConfiguration? {

        if (configStr != null && !configStr.isEmpty()) {
            val gson = Gson()

            return gson.fromJson(configStr, AppConfiguration::class.java)
        } else return null

    }

    // Features
    fun storeAppFeaturesLocally(features: List<AppFeature>?): String? {
        if(features != null) {
            val gson = Gson()
            return gson.toJson(features)
        } else return null
    }

    fun retrieveAppFeaturesLocally(featureStr: String?): List<AppFeature>? {
        if (featureStr != null && !featureStr.isEmpty()) {
            val gson = Gson()

            // The TypeToken keeps the element type, which a plain class literal would lose to
            // erasure.
            val featureListType: Type = object : TypeToken<List<AppFeature>?>() {}.type
            return gson.fromJson(featureStr, featureListType)
        } else return null
    }

    /**
     * Builds a new object on every call. It needs both the app id and the API key stored, while
     * the package name and app name may be null.
     */
    fun getNewAppObject(): AppObject? {
        var appId = sharedPrefs.getStringValue("app_id")
        var apiKey = sharedPrefs.getStringValue("api_key")
        var packageId = sharedPrefs.getStringValue("app_package_name")
        val listingOnly = sharedPrefs.getBooleanValue("app_listing_only")

        val appName = sharedPrefs.getStringValue("pref_app_name")

        if(appId != null && apiKey != null) {
            var appObj = AppObject()
            appObj.appId = appId
            appObj.apiKey = apiKey
            appObj.packageId = packageId
            appObj.isListingOnly = listingOnly
            appObj.appName = appName
            return appObj
        } else {
            return null
        }
    }

    fun getAppStatus(): String? {
        return currentAppSetup?.configuration?.appStatus
    }

    fun getDarkAccentColor(): String? {
        return currentAppSetup?.configuration?.colorConfig?.accentDarkColorHex
    }

    suspend fun getLinkedApp(ipAddress: String): Resource<AppObject>? {
        return launchApiService.getLinkedApp(ipAddress)
    }

    fun setLinkedAppAsCurrent(linkedApp: AppObject) {
        // Goes through the currentApp setter, so the linked app is also written to preferences.
        this.currentApp = linkedApp
    }

    fun getIpAddress(): String? {
        return currentAppSetup?.configuration?.identifiers?.getRequestingIpAddress()
    }

    fun getDistrictCode(): String? {
        return currentAppSetup?.configuration?.identifiers?.getFactsSISDistrictCode()
    }

    /**
     * Sends the platform, the client id, the device identifier and, when stored, the SIS feature
     * body as headers. A null appId or device identifier throws while the headers are built,
     * outside the try below.
     */
    suspend fun fetchAppSetupForId(appId: String?): Resource<AppSetup> {
        return withContext(Dispatchers.IO) {
            val headers = mutableMapOf<String, String>().also {
                it["X-A3-Platform"] = "Android"
                it["X-A3-ClientId"] = appId!!
                it["X-A3-Identifier"] = sharedPrefs.deviceIdentifier!!
                val featuresString = sharedPrefs.getStringValue("parentsWebEnabledFeatures")
                // isNotEmpty is false for null as well as "", so the assertion below cannot fail.
                if (StringUtils.isNotEmpty(featuresString)) {
                    it["X-A3-SIS-Feature-Body"] = featuresString!!
                }
            }

            val setup = try {
                launchApiService.getAppSetup(headers)
            } catch(e: Exception) {
                LogUtils.logException(e, this@AppSetupManager)
                return@withContext Resource.error(e.localizedMessage, null)
            }

            // A successful response is processed before it is returned, so currentAppSetup is set
            // by the time getAppSetup checks it. A null response becomes a "Not Connected" error.
            setup?.let {
                processSetupResult(it)
                Resource.success(it)
            } ?: Resource.error("Not Connected", null)
        }
    }

    fun logFetchActivity(){
    }

}
