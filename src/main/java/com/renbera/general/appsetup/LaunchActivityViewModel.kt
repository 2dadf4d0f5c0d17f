/*
 * Runs the app's launch sequence and reports each outcome through LiveData that the launch screen
 * observes. initApp fetches the app setup on a background thread, with one retry, and hands a
 * successful result to handleAppSetupResult on the main thread. That method stores the encryption
 * key, checks the app status and the supported version, and then starts standalone or container
 * initialization according to the application type. Standalone initialization loads the profile,
 * auth token and notifications before loadHomeScreen posts the navigation destination.
 * appSetupManager.currentApp and currentUser are shared state that these steps read and overwrite.
 */
package com.renbera.general.appsetup

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.Aware3Application
import com.renbera.general.BuildConfig
import com.renbera.general.CommonUtilities
import com.renbera.general.Constants
import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.api.Resource
import com.renbera.general.api.Status
import com.renbera.general.api.model.EndUser
import com.renbera.general.appsetup.models.AppSetup
import com.renbera.helpers.DotVersion
import com.renbera.helpers.sharedpreferences.SharedPrefsHelper
import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.notifications.api.model.Notification
import com.renbera.modules.profile.api.ProfileApiService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.StringUtils

/**
 * Dependencies arrive by constructor injection. The results go out through the LiveData fields
 * below: appSetup, errorMessage, appStatus and navDestination.
 */
class LaunchActivityViewModel @Inject constructor(
    private val profileService: ProfileApiService,
    internal val appSetupManager: AppSetupManager,
    internal val encryptionUtil: EncryptionUtil,
    internal val sharedPrefsHelper: SharedPrefsHelper,
) : ViewModel() {

    private val TAG: String = LaunchActivityViewModel::class.java.simpleName
    /**
     * The flag is set just before it is tested. So the second fetch runs every time the first
     * result is non-null and not SUCCESS.
     */
    private var retrieveAppSetupTwice = false

    /**
     * When this is non-null, loadHomeScreen sends the user to NotificationDestination and skips
     * every onboarding check.
     */
    var initialModuleId: String? = null
    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pushMessageText: String // push notification
    lateinit var pushMessageId: String

    /**
     * fetchAppSetup posts to this field from a background thread, including null on ERROR.
     * handleAppSetupResult then sets it directly on the main thread.
     */
    val appSetup = MutableLiveData<AppSetup>()

    fun getAppSetup(): LiveData<AppSetup> {
        return appSetup
    }

    var errorMessage = MutableLiveData<String>()
    var isAppDisabled = MutableLiveData(false)
    var versionFooterText = MutableLiveData<String>()
    var notifications = MutableLiveData<List<Notification>>()
    var navDestination = MutableLiveData<Constants.NavDestination>()
    /**
     * Carries "updateNeeded", "setupFailed", or the raw configuration appStatus when that status
     * is empty or "cancelled".
     */
    var appStatus = MutableLiveData<String>()
    var appStatusLoadingMessage = ""
    var appStatusLoadingData = ""
    var isNavigating = false

    // Coroutines
    private var job = Job()
    /**
     * Runs on the main dispatcher and is bound to job. initStandaloneApp launches its auth-token,
     * notification and home-screen steps here.
     */
    private var scope = CoroutineScope(Dispatchers.Main + job)


    /**
     * With a cached setup, this either posts "updateNeeded" and stops, or posts a home-screen
     * destination. Even then it goes on to refetch the setup, using currentApp's id when present
     * and BuildConfig.APP_ID otherwise. initContainerApp calls back into here after it sets
     * currentApp to the linked app.
     */
    fun initApp() {
        if (appSetupManager.currentAppSetup != null) {
            val updateNeeded = isUpdateNeeded()
            if (updateNeeded) {
                appStatus.postValue("updateNeeded")
                return
            } else {
                loadHomeScreen()
            }
        }
        if (appSetupManager.currentApp != null) {
            val appId = appSetupManager.currentApp!!.appId
            handleRetrieveAppSetupResult(appId)
        } else {
            handleRetrieveAppSetupResult(BuildConfig.APP_ID)
        }
    }

    fun handleRetrieveAppSetupResult(appId: String) {
        // Runs in GlobalScope on IO, so the work is not cancelled with the view model and blocking
        // fetches stay off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            attemptDNSLogging()
            try {
                //first initial attempt to fetch app setup during app launch
                val appSetupResult = fetchAppSetup(appId)
                if (appSetupResult != null) {
                    // handleAppSetupResult sets LiveData.value and runs the startup chain, so it
                    // is switched onto the main thread.
                    if (appSetupResult.status == Status.SUCCESS) {
                        //update preferences with app setup
                        withContext(Dispatchers.Main) { handleAppSetupResult(appSetupResult.data!!) }
                    } else {
                        //unsuccessful try to fetch app setup
                        retrieveAppSetupTwice = true
                        // If the message is null, the !! throws and the catch block below reports
                        // the failure.
                        errorMessage.postValue("${appSetupResult.message!!} Retrying... ")
                        //2nd and final attempt to fetch app setup, if the first try failed
                        if (retrieveAppSetupTwice) {
                            val appSetupResultAgain = fetchAppSetup(appId)
                            if (appSetupResultAgain != null) {
                                if (appSetupResultAgain.status == Status.SUCCESS) {
                                    //update preferences with app setup
                                    withContext(Dispatchers.Main) { handleAppSetupResult(appSetupResultAgain.data!!) }
                                } else {
                                    // toInt() throws NumberFormatException for a non-numeric id,
                                    // which sends control to the catch block. If the second result
                                    // is null, nothing is posted.
                                    errorMessage.postValue("Couldn't find an app related to ${appId.toInt()}. Please try to connect to a different network and try again.")
                                    setupFailed(appSetupResultAgain.message)
                                }
                            }
                        }
                    }
                } else {
                    errorMessage.postValue(Aware3Application.getAppContext()
                        .getString(R.string.app_setup_setup_unknown_failure))
                }
            } catch (e: Exception) {
                // The catch moves to the main thread because errorMessage.value may only be set
                // there. setupFailed then posts "setupFailed" with the same text.
                GlobalScope.launch(Dispatchers.Main) {
                    errorMessage.value = e.localizedMessage
                    setupFailed(e.localizedMessage)
                    LogUtils.logExceptionToLocalAndInsightOps(e, this)
                }
            }
        }
    }

    /**
     * Hands a failed setup to the screen: appStatus "setupFailed" with the failure's message.
     */
    private fun setupFailed(message: String?) {
        appStatusLoadingMessage = message ?: ""
        appStatus.postValue("setupFailed")
    }

    /**
     * Runs before every setup fetch, not only after a failure. It logs the DHCP details only when
     * both the WifiManager and its DhcpInfo are non-null.
     */
    private fun attemptDNSLogging() {
        val wifiManager: WifiManager? = Aware3Application.getWifiManager()

        if (wifiManager != null) {
            val dhcpInfo: DhcpInfo? = wifiManager.dhcpInfo
            if (dhcpInfo != null) {
                LogUtils.logToInsightOps("Setup Failure - DNS Info: $dhcpInfo ")
            }
        }
    }

    /**
     * SystemClock.sleep blocks the calling thread, which is the main thread here, for 5000 ms on
     * emulators. currentApp is copied to profileService so that later profile calls use the same
     * app.
     */
    fun handleAppSetupResult(appSetup: AppSetup) {
        //if running in Android emulator, sleep for 5 second
        if (CommonUtilities.isEmulator(Aware3Application.getAppContext())) {
            SystemClock.sleep(5000)
        }
        this.appSetup.value = appSetup
        appSetupManager.currentApp = appSetup.toAppObject()
        profileService.currentApp = appSetupManager.currentApp

        // The key is copied only when "public_key" maps to a non-null value. A missing key only
        // logs, and startup goes on.
        if (appSetup.configuration?.encryption != null) {
            val encryptionHashtable = appSetup.configuration.encryption
            if (encryptionHashtable.containsKey("public_key")) {
                val publicKey = encryptionHashtable["public_key"]
                if (publicKey != null) {
                    encryptionUtil.publicKey = publicKey
                }
            } else {
                LogUtils.logToInsightOps(
                    "AppSetup.configuration.encryption did not contain a " +
                            "public_key mapping in the hash table.",
                    this::class.qualifiedName
                )
                LogUtils.logToInsightOps(
                    "This may not be an error - the app is running for the first time and the key has not been generated yet.",
                    this::class.qualifiedName
                )
            }
        }
        // If appStatus is cancelled on this app, then don't go further into the startup chain of events
        if (StringUtils.isNotEmpty(this.appSetup.value?.configuration?.appStatus) && !this.appSetup.value?.configuration?.appStatus!!.contentEquals(
                "cancelled"
            )
        ) {

            //if update is needed
            if (isUpdateNeeded()) {
                // This check runs only when the configuration appStatus is non-empty and not
                // "cancelled". Posting "updateNeeded" returns before any initialization.
                this.appStatus.postValue("updateNeeded")
                return
            }

            // "standalone" and "container_child" both lead to initStandaloneApp, and "container"
            // leads to initContainerApp. Any other value, including null, posts no navigation at
            // all.
            val appType = appSetup.configuration?.applicationType

            if (appType == "standalone") {
                LogUtils.logToInsightOps(
                    "starting initialization of standalone app...",
                    this::class.qualifiedName
                )
                initStandaloneApp()
            } else if (appType == "container") {
                LogUtils.logToInsightOps(
                    "starting initialization of container app...",
                    this::class.qualifiedName
                )
                initContainerApp()
            } else if (appType == "container_child") {
                LogUtils.logToInsightOps(
                    "starting initialization of standalone app...",
                    this::class.qualifiedName
                )
                initStandaloneApp()
            }

        } else {
            LogUtils.logToInsightOps(
                "AppStatus in appSetup was either empty or APP_STATUS_CANCELLED.  Posting value to LiveData appStatus object (in LaunchActivity)...",
                this::class.qualifiedName
            )
            // Posts the status as it stands, which may be null or empty.
            this.appStatus.postValue(this.appSetup.value?.configuration?.appStatus)
        }
    }

    /**
     * runBlocking holds the main thread until the IP lookup and the linked-app call finish. A null
     * IP, a non-SUCCESS result or an exception posts no destination. A SUCCESS with an appId
     * restarts initApp for that app, and a SUCCESS without one leads to AppSearch.
     */
    private fun initContainerApp() {
        var containerRes: Resource<AppObject>? = null
        var navDest: Constants.NavDestination? = null
        runBlocking(Dispatchers.IO) {
            try {
                val currentIpAddress = appSetupManager.getIpAddress()
                currentIpAddress ?: return@runBlocking
                containerRes = appSetupManager.getLinkedApp(currentIpAddress)

                if (containerRes != null) {
                    if (containerRes?.status == Status.SUCCESS) {
                        val appId = containerRes?.data?.appId
                        if (appId != null) {
                            appSetupManager.currentApp = containerRes?.data
                            initApp()
                        } else {
                            navDest = Constants.NavDestination.AppSearch
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.logException(e, this)
            }
        }
        // The destination is posted only after runBlocking returns, so a nested initApp call has
        // already been started by then.
        navDest?.let {
            navDestination.postValue(it)
        }
    }

    /**
     * getProfile blocks and sets currentUser first, which buildFirebaseData requires. Firebase
     * sign-in happens only when the profile has an id and token and the "chat" product is enabled.
     * The coroutine awaits the auth token, then the notifications, and only then loads the home
     * screen.
     */
    fun initStandaloneApp() {
        val endUser = getProfile()
        if (endUser != null && endUser.endUserId != null && endUser.firebaseToken != null) {
            if (isFeatureEnabled("chat")) {
                buildFirebaseData(endUser.firebaseToken)
            }
        }

        scope.launch {
            appSetupManager.getAuthToken()
            appSetupManager.getNotifications()
            try {
                loadHomeScreen()
            } catch (e: Exception) {
                errorMessage.value = "Could not initialize app: " + e.localizedMessage
                LogUtils.logExceptionToLocalAndInsightOps(
                    e,
                    this
                )
            }
        }
    }


    /**
     * The onboarding flag is written before Onboarding is posted. For example, on a first launch
     * with no profile, the flag is false and currentUser is null, so the flag becomes true and
     * Onboarding is shown. On the next launch the flag is true, and HomeActivity is posted at
     * once.
     */
    private fun loadHomeScreen() {
        val moduleId = initialModuleId
        if (moduleId != null) {
            navDestination.postValue(Constants.NavDestination.NotificationDestination)
        } else {
            // go directly to homescreen if onboarding was already shown
            if (sharedPrefsHelper.getBooleanValue("pref_key_onboarding")) {
                navDestination.postValue(Constants.NavDestination.HomeActivity)
                return
            }

            // Check EndUser second if the onboarding flag is not set to "true"
            //if no profile has been set yet
            if (appSetupManager.currentUser == null) {
                sharedPrefsHelper.putBool("pref_key_onboarding", true)
                navDestination.postValue(Constants.NavDestination.Onboarding)
                return
            }

            val currentUser = appSetupManager.currentUser
            //take user to onboarding if endUserId is null
            if (currentUser?.endUserId == null) {
                sharedPrefsHelper.putBool("pref_key_onboarding", true)
                navDestination.postValue(Constants.NavDestination.Onboarding)
                return
            }
            //take user to onboarding if endUserID is empty
            val currentUserEndUserId = appSetupManager.currentUser?.endUserId
            if (currentUserEndUserId != null && currentUserEndUserId.isEmpty()) {
                sharedPrefsHelper.putBool("pref_key_onboarding", true)
                navDestination.postValue(Constants.NavDestination.Onboarding)
                return
            }
            navDestination.postValue(Constants.NavDestination.HomeActivity)
        }
    }


    // TODO fix as coroutine
    private fun getProfile() : EndUser? {
        var endUser: EndUser? = EndUser()
        var errMessage: String? = null
        runBlocking {
            val deviceId = sharedPrefsHelper.getDeviceIdentifier()
            val apiResult = profileService.getProfile(deviceId)
            if (apiResult.status == Status.SUCCESS) {
                if (apiResult.data != null && apiResult.data?.endUserId != null) {
                    endUser = apiResult.data
                }
                endUser?.deviceId = deviceId
            } else if (apiResult.message == "404") {
                endUser = null
            } else {
                endUser = null
                errMessage = "Error retrieving Profile"
            }
        }
        errMessage?.let { errorMessage.value = it }
        appSetupManager.currentUser = endUser
        return endUser
    }

    /**
     * Returns true only when DotVersion.compareTo of the server's supported version against the
     * installed VERSION_NAME returns exactly 1. Any package name containing "com.aware3.universal"
     * always yields false.
     */
    private fun isUpdateNeeded(): Boolean {
        val networkVersion = DotVersion(appSetupManager.getSupportedVersion())
        val installedVersion = DotVersion(BuildConfig.VERSION_NAME)
        val packageName = BuildConfig.APPLICATION_ID

        val isUniversalApp: Boolean = packageName.contains("com.aware3.universal")

        // Universal apps are never blocked by the supported version
        return if (!isUniversalApp) {
            networkVersion.compareTo(installedVersion) == 1
        } else {
            false
        }
    }

    /**
     * True only when products maps the feature to true. A missing configuration, products map or
     * key gives false.
     */
    fun isFeatureEnabled(feature: String): Boolean {
        return appSetup.value?.configuration?.products?.get(feature) != null &&
                appSetup.value?.configuration?.products?.get(feature) == true
    }


    /**
     * Does nothing unless both the token and currentUser are present. The completion listener is
     * empty, so the sign-in result is not examined, and only exceptions thrown synchronously are
     * logged.
     */
    fun buildFirebaseData(firebaseToken: String?) {
        if (firebaseToken != null && appSetupManager.currentUser != null) {
            try {
                val auth = FirebaseAuth.getInstance()

                auth.signInWithCustomToken(firebaseToken)
                    .addOnCompleteListener(OnCompleteListener<AuthResult?> { })
            } catch (e: Exception) {
                LogUtils.logExceptionToLocalAndInsightOps(e, this)
            }

        }
    }

    //call from coroutine
    @Throws(InterruptedException::class)
    fun fetchAppSetup(appId: String): Resource<AppSetup>? {
        return runBlocking {
            val apiResult = appSetupManager.fetchAppSetupForId(appId)
            if (apiResult.status == Status.SUCCESS) {
                appSetup.postValue(apiResult.data)
            } else if (apiResult.status == Status.ERROR) {
                appSetup.postValue(null)
            }
            apiResult
        }
    }

}
