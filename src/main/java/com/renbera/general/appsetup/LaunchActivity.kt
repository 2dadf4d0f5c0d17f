/*
 * Gates app startup behind an INTERNET permission check, a connectivity check and a Google Play
 * services check, and only then asks the view model to set the app up. Startup begins in onCreate
 * through checkInternetAndInit; init runs either there or, after a permission prompt, from
 * onRequestPermissionsResult. init subscribes to two LiveData streams on launchViewModel:
 * navDestination, which routes to onboarding, app search, home or a notification's feature, and
 * appStatus, whose failure values become error dialogs that end the task through exitApp. Each
 * onResume copies push-notification extras from the launching intent into viewModel.
 */
package com.renbera.general.appsetup

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.AppSupport
import com.renbera.general.Aware3Application
import com.renbera.general.Constants
import com.renbera.general.Log
import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.base.BaseActivity
import com.renbera.general.databinding.ActivityLaunchBinding
import com.renbera.general.fragments.ErrorDialog
import com.renbera.general.home.HomeActivity
import com.renbera.helpers.DotVersion
import com.renbera.helpers.ForegroundBackgroundListener
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.onboarding.OnboardingActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.system.exitProcess

/**
 * Declared open so subclasses can change where goToHomeActivity and goToNotificationDestination
 * lead.
 */
open class LaunchActivity : BaseActivity<LaunchActivityViewModel, ActivityLaunchBinding>() {

    private val TAG = LaunchActivity::class.java.simpleName

    companion object {
        /**
         * Kept in the companion object so that every LaunchActivity instance registers the same
         * listener object with the process lifecycle.
         */
        private val foregroundBackgroundListener = ForegroundBackgroundListener()
    }

    /**
     * Assigned only in init, and only when a connection is present; the navigation methods read
     * it, so they must not run before init has assigned it.
     */
    lateinit var launchViewModel: LaunchActivityViewModel

    /**
     * Passed to requestPermissions in checkInternetAndInit; onRequestPermissionsResult handles
     * only results that carry this code.
     */
    private val PERMISSION_REQUEST_CODE = 101

    private var featureId: String? = null

    override var viewModelType: Class<out LaunchActivityViewModel> = LaunchActivityViewModel::class.java

    override fun getLayoutRes(): Int {
        return R.layout.activity_launch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "LaunchActivity.onCreate()")
        // All setup waits on the permission check: init runs here only if INTERNET is already
        // granted.
        checkInternetAndInit()
    }


    /**
     * With a connection, init wires the observers, sets the footer and starts setup only if Play
     * services are usable. Without one, it shows a single Exit dialog and does nothing else.
     */
    private fun init() {

        if (Aware3Application.hasInternet()) {

            // One ForegroundBackgroundListener serves the whole process; adding it again changes
            // nothing.
            ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundBackgroundListener)

            // Built from the factory that BaseActivity provides, so the view model is scoped to
            // this activity and survives configuration changes.
            launchViewModel = ViewModelProvider(this, viewModelFactory).get(
                LaunchActivityViewModel::class.java
            )

            // Both observers are tied to this activity's lifecycle and removed when it is destroyed,
            // so a finished or recreated screen neither navigates nor shows dialogs.
            launchViewModel.navDestination.observe(this, object : Observer<Constants.NavDestination?> {
                override fun onChanged(navDestination: Constants.NavDestination?) {

                    // isNavigating is true only while a goTo method sits between setting and
                    // clearing it, so a destination emitted during that startActivity call is
                    // dropped instead of starting a second screen.
                    if( !launchViewModel.isNavigating ) {
                        if (navDestination != null) {
                            when (navDestination) {
                                Constants.NavDestination.Onboarding -> goToOnboardingActivity()
                                Constants.NavDestination.AppSearch -> goToAppSearchActivity()
                                Constants.NavDestination.HomeActivity -> goToHomeActivity()
                                Constants.NavDestination.NotificationDestination -> goToNotificationDestination()
                            }
                        }
                    }

                }
            })


            launchViewModel.appStatus.observe(this, object : Observer<String?> {
                override fun onChanged(appStatus: String?) {
                    // handle appStatus
                    if (appStatus != null) {

                        // Matches exact, case-sensitive status strings. A null status and any
                        // unrecognised value both end in the same generic exit dialog.
                        when( appStatus ) {
                            "cancelled" -> {
                                showError(
                                    "This app has been disabled. Please check back soon!",
                                    "App Disabled",
                                    "Ok",
                                    object : ErrorDialog.ErrorDialogCallback {
                                        override fun onErrorDialogButtonClicked() {
                                            exitApp()
                                        }
                                    })
                            }

                            "updateNeeded" -> {
                                showUpdateAlert()
                            }

                            "setupFailed" -> {

                                // A non-empty message is reduced to a friendlier text by substring
                                // checks, tried in order. For example, "Unable to resolve host x"
                                // matches the second test, ignoring case, and yields the
                                // host-not-found text even if it also contains "500". The "Not
                                // Connected" test, unlike the others, is case-sensitive.
                                if( launchViewModel.appStatusLoadingMessage.isNotEmpty() ) {
                                    val loadingMessage:String

                                    if( launchViewModel.appStatusLoadingMessage.contains("hostname not found", true)
                                        ||
                                        launchViewModel.appStatusLoadingMessage.contains("unable to resolve host", true)
                                    ) {
                                        loadingMessage = "Network connection error: Host not found. Please try again later. Exiting app."
                                    } else if( launchViewModel.appStatusLoadingMessage.contains("500", true) ) {
                                        loadingMessage = "HTTP 500: Server error, please try again later."
                                    } else if( launchViewModel.appStatusLoadingMessage.contains("Not Connected") ) {
                                        loadingMessage = "Internet connection not available. Please check your settings and try again."
                                    } else {
                                        loadingMessage = "Unexpected error, please try again later."
                                    }

                                    // Logs the mapped text rather than the raw
                                    // appStatusLoadingMessage, so the original error wording is
                                    // not sent in this log line.
                                    LogUtils.logToInsightOps("App Setup failed -> $loadingMessage", this@LaunchActivity::class.qualifiedName)
                                    LogUtils.logToInsightOps("AppStatus -> $appStatus", this@LaunchActivity::class.qualifiedName)
                                    showError(
                                        loadingMessage,
                                        "Application setup Failed!",
                                        "Close App",
                                        object : ErrorDialog.ErrorDialogCallback {
                                            override fun onErrorDialogButtonClicked() {
                                                exitApp()
                                            }
                                        })
                                } else {
                                    // An empty loading message gives no detail to classify, so the
                                    // generic exit text is used.
                                    val loadingMessage = "Unable to load app setup.  An error occurred while attempting to configure the app.  Exiting app."
                                    LogUtils.logToInsightOps("App Setup failed -> $loadingMessage", this@LaunchActivity::class.qualifiedName)
                                    LogUtils.logToInsightOps("AppStatus -> $appStatus", this@LaunchActivity::class.qualifiedName)
                                    showError(
                                        loadingMessage,
                                        "Application setup Failed!",
                                        "Close App",
                                        object : ErrorDialog.ErrorDialogCallback {
                                            override fun onErrorDialogButtonClicked() {
                                                exitApp()
                                            }
                                        })
                                }
                            }

                            else -> {

                                // Reached for any non-null status other than the three handled
                                // above.
                                LogUtils.logToInsightOps("AppStatus came back as null or not set with a known value.", this@LaunchActivity::class.qualifiedName)
                                LogUtils.logToInsightOps("AppStatus -> $appStatus", this@LaunchActivity::class.qualifiedName)
                                showError(
                                    "Unable to load app setup.  An error occurred while attempting to configure the app.  Exiting app.",
                                    "Application setup Failed!",
                                    "Close App",
                                    object : ErrorDialog.ErrorDialogCallback {
                                        override fun onErrorDialogButtonClicked() {
                                            exitApp()
                                        }
                                    })
                            }
                        }

                    } else {
                        // A null status is handled exactly like an unknown one.
                        LogUtils.logToInsightOps("AppStatus came back as null or not set with a known value.", this@LaunchActivity::class.qualifiedName)
                        LogUtils.logToInsightOps("AppStatus -> $appStatus", this@LaunchActivity::class.qualifiedName)
                        showError(
                            "Unable to load app setup.  An error occurred while attempting to configure the app.  Exiting app.",
                            "Application setup Failed!",
                            "Close App",
                            object : ErrorDialog.ErrorDialogCallback {
                                override fun onErrorDialogButtonClicked() {
                                    exitApp()
                                }
                            })
                    }

                }
            })


            // The footer is filled in even when the Play services check below fails.
            setVersionFooter()
            showDevelopmentBannerIfDev()
            // setup starts only when Play services report success. Otherwise a dialog has already
            // been shown and the screen waits on the user.
            if (checkGoogleAvailability()) {
                viewModel.initApp()
            }
        }  else {
            // No observers are registered on this path, so nothing on this screen can navigate
            // afterwards.
            LogUtils.logToInsightOps("Network Connection check failed", this::class.qualifiedName)
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle("Network Not Detected")
            builder.setMessage("Could not find a network connection. Please check your settings and try again.")
            builder.setPositiveButton("Exit") { dialog, _ ->
                dialog.dismiss()
                exitApp()
            }
            builder.show()
        }
    }



    /**
     * Runs on every resume, which follows onCreate, so the notification extras are copied into
     * viewModel after init has already run.
     */
    override fun onResume() {
        super.onResume()
        getBundleProperties()
    }

    /**
     * Does nothing beyond the dialog's own dismissal. Cancel leaves the user on this screen with
     * no navigation queued.
     */
    private val cancelUpdateAlertListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, id -> }

    /**
     * Non-cancelable so the back button cannot close it; Update or Cancel must be chosen.
     */
    internal fun showUpdateAlert() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("This app is out of date. Please update it in the Marketplace.")
        builder.setTitle("Update Needed")
        builder.setCancelable(false) // disable the back button from auto closing dialog
        builder.setNegativeButton("Cancel", cancelUpdateAlertListener)

        // Tries a market: URI first and falls back to the web store page when no activity handles
        // that scheme.
        builder.setPositiveButton("Update") { dialog, id ->
            try {
                //leaves our app and goes to google play
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                //leaves our app and goes to google play through a browser as we do not have google play on this device
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
            // Ends the whole process as soon as the store intent is handed off, so the outdated
            // app does not keep running behind it.
            exitProcess(0)
        }

        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * NEW_TASK with CLEAR_TOP starts the target fresh. isNavigating brackets startActivity so the
     * navDestination observer ignores re-entrant emissions.
     */
    fun goToAppSearchActivity() {
        val intent = Intent(this@LaunchActivity, AppSearchActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        launchViewModel.isNavigating = true
        startActivity(intent)
        launchViewModel.isNavigating = false
    }

    open fun goToHomeActivity() {
        val intent = Intent(this@LaunchActivity, HomeActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        launchViewModel.isNavigating = true
        startActivity(intent)
        launchViewModel.isNavigating = false
    }

    /**
     * Requires the notification_module_id extra; the !! throws a NullPointerException if the
     * intent lacks it.
     */
    open fun goToNotificationDestination() {

        val feature = appSetupManager.getSingleFeature(intent.getStringExtra("notification_module_id")!!)

        // If the id matches no feature, nothing happens. If the feature yields no intent,
        // isNavigating is toggled but no activity starts.
        feature?.let { thisFeature ->
            val intent = AppSupport.pairAppFeatureToIntent(thisFeature, this, appSetupManager)
            launchViewModel.isNavigating = true
            intent?.let {
                startActivity(intent)
            }
            launchViewModel.isNavigating = false
        }
    }

    fun goToOnboardingActivity() {
        val intent = Intent(this@LaunchActivity, OnboardingActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        launchViewModel.isNavigating = true
        startActivity(intent)
        launchViewModel.isNavigating = false
    }



    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable problem shows Play
     * services' own dialog; any other failure shows an error whose button exits. Both failure
     * paths return false.
     */
    private fun checkGoogleAvailability(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 9000)?.show()
            } else {
                showError(
                    "Error connecting to Google Play Services.",
                    "Error",
                    object : ErrorDialog.ErrorDialogCallback {
                        override fun onErrorDialogButtonClicked() {
                            exitApp()
                        }
                    })
            }
            return false
        }
        return true
    }

    /**
     * Three outcomes: already granted, run init; a rationale is due, show an explanation;
     * otherwise prompt. The explanation's Continue button only dismisses, without prompting or
     * calling init.
     */
    private fun checkInternetAndInit() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.INTERNET
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            init()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
            // Show an explanation to the user why the permission is needed
            LogUtils.logToInsightOps("Internet Permission not granted", this::class.qualifiedName)
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle("Internet Permission Required")
            builder.setMessage("This app requires internet to access features and content.")
            builder.setPositiveButton("Continue") { dialog, _ ->
                dialog.dismiss()
            }
            builder.setNegativeButton("Quit") { _, _ -> exitApp() }
            builder.show()
        } else {
            // Request the permission
            LogUtils.logToInsightOps("Requesting Internet Permission", this::class.qualifiedName)
            requestPermissions(
                arrayOf(Manifest.permission.INTERNET),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * An empty grantResults, as when the prompt is interrupted, is treated as a denial. Only the
     * first result is checked, since only INTERNET is requested.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, continue with your logic
                init()
            } else {
                LogUtils.logToInsightOps(
                    "Internet Permission denied by user",
                    this::class.qualifiedName
                )
                // Permission denied, display a message or take appropriate action
                val builder = MaterialAlertDialogBuilder(this)
                builder.setTitle("Internet Permission Denied")
                builder.setMessage("This app requires internet to access features and content.")
                builder.setPositiveButton("Exit") { dialog, _ ->
                    dialog.dismiss()
                    exitApp()
                }
                builder.show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Each string extra is copied only when present. The two !! calls still throw if an extra
     * exists but is not a non-null String. initialModuleId accepts null, so it needs no !!.
     */
    private fun getBundleProperties() {
        if (intent.hasExtra("notification_id")) {
            viewModel.pushMessageId = intent.getStringExtra("notification_id")!!
        }

        if (intent.hasExtra("notification_message")) {
            viewModel.pushMessageText = intent.getStringExtra("notification_message")!!
        }

        if ( intent.hasExtra("notification_module_id") ) {
            viewModel.initialModuleId = intent.getStringExtra("notification_module_id")
        }
    }

    /**
     * True whenever a load_app extra exists, whatever its value.
     */
    fun shouldLoadContainerApp(): Boolean {
        return intent.hasExtra("load_app")
    }

    /**
     * Appends " • " and the version to the powered-by text only when DotVersion reports a
     * non-empty version; otherwise the bare text is shown.
     */
    private fun setVersionFooter() {
        val version = DotVersion("41.11.0")
        if (version.getVersion() != "") {
            binding.poweredByVersion.text =
                getString(R.string.poweredByAware3NoVersion) + " • " + version.getVersion()
        } else {
            binding.poweredByVersion.text = getString(R.string.poweredByAware3NoVersion)
        }
    }

    /**
     * Exit the app
     *
     */
    internal fun exitApp() {
        // Finishes activities instead of killing the process. API 16 to 20 finish the task's
        // affinity stack, 21 and up finish and remove the task, and older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        }
    }

    private fun showDevelopmentBannerIfDev() {
    }

}
