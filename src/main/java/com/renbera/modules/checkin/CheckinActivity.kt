/*
 * Runs a check-in form shown as a list, prefilled from stored answers and the signed-in user's
 * profile, and sends it through CheckinViewModel. onCreate builds the CheckinAdapter and registers
 * LiveData observers. Each onResume shows a progress dialog, refreshes profile fields and requests
 * the optional config and the campus list. The observers push those results into the adapter and
 * close the dialog. The save button leads to performCheckin, whose response observer calls
 * checkinDone to confirm and finish. The `dialog` field is shared: onResume and performCheckin
 * show it, while setCampusDropdown and checkinDone dismiss it.
 */
package com.renbera.modules.checkin

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModelProvider

import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.api.model.Campus
import com.renbera.general.api.model.Checkin
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.CheckinActivityBinding
import com.renbera.helpers.ImageUtil
import com.renbera.helpers.sharedpreferences.SharedPrefsHelper
import com.renbera.helpers.sharedpreferences.SharedPrefsHelperImpl
import com.renbera.modules.checkin.adapter.CheckinAdapter
import com.renbera.modules.checkin.model.ConfigItem
import com.renbera.modules.checkin.viewmodel.CheckinViewModel
import com.renbera.modules.profile.ProfileActivity
import com.google.android.gms.maps.model.LatLng
import com.mikhaellopez.circularimageview.CircularImageView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Implements the adapter's listener so rows can ask the activity to hide the keyboard, start
 * activities and act on the picture options dialog.
 */
class CheckinActivity @Inject constructor() : FeatureActivity<CheckinActivityBinding>(), CheckinAdapter.CheckinAdapterListener {

    companion object {
        /**
         * Extra key read in onResume; when the launching intent lacks it, the welcome row is
         * hidden and only campuses are fetched.
         */
        val CHECKIN_CONFIG_URI = "CHECKIN_CONFIG_URI"
    }

    class HeaderViewHolder {
        var title: TextView? = null
    }

    class InputViewHolder {
        var label: TextView? = null
        var input: EditText? = null
    }

    class SpinnerViewHolder {
        var label: TextView? = null
        var input: Spinner? = null
    }

    class ButtonViewHolder {
        var imagePreview: CircularImageView? = null
        var textPadding: View? = null
        var actionButton: Button? = null
    }

    /**
     * Holds all form state (checkinData, profile info, campuses, picture), so every change here is
     * followed by notifyDataSetChanged to redraw the list.
     */
    var checkinAdapter: CheckinAdapter? = null
    private var checkinButton: Button? = null
    private var dialog: ProgressDialog? = null
    private var checkinViewModel: CheckinViewModel? = null
    /**
     * Device identifier from shared preferences, copied onto every submission in performCheckin.
     */
    private var identifier: String? = null
    private var timedOut: Boolean = false
    /**
     * Set by createImageFile just before the camera launches, then decoded in onActivityResult for
     * CAMERA_REQUEST.
     */
    private var photoUri: Uri? = null
    private var selectedPicture: Bitmap? = null

    /**
     * Keys in this activity's private preferences: written on each check-in and read back in
     * onCreate and setCampusDropdown to prefill the next form.
     */
    private val PREF_KEY_ADULT_COUNT = "adult_count"
    private val PREF_KEY_CHILD_COUNT = "child_count"
    private val PREF_KEY_CAMPUS_ID = "campus_id"
    /**
     * Request codes that onActivityResult uses to tell gallery picks from camera shots.
     */
    private val CAMERA_REQUEST = 1888
    private val GALLERY_REQUEST = 1887

    override fun getLayoutRes() = R.layout.checkin_activity

    override fun getNavigationList(): ExpandableListView {
        return binding.navigationContent.rightDrawer
    }

    override fun getNavigationDrawer(): DrawerLayout {
        return binding.navigationDrawer
    }

    override fun inflateViewBinding() {
        binding = CheckinActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedPrefsHelper: SharedPrefsHelper = SharedPrefsHelperImpl(applicationContext)
        checkinViewModel = ViewModelProvider(this, viewModelFactory).get(CheckinViewModel::class.java)
        identifier = sharedPrefsHelper.getDeviceIdentifier()
        var checkinData = Checkin()

        // Before any check-in has been stored, each value falls back to an empty string.
        val preferences = getPreferences(MODE_PRIVATE)
        checkinData.adultCount =  preferences.getString(PREF_KEY_ADULT_COUNT, "")
        checkinData.childCount = preferences.getString(PREF_KEY_CHILD_COUNT, "")
        checkinData.campusId = preferences.getString(PREF_KEY_CAMPUS_ID, "")

        // Starts with an empty list; the form's contents come from checkinData and the flags set
        // below.
        checkinAdapter = CheckinAdapter(this, R.id.checkin_table, ArrayList(), this)
        checkinAdapter?.checkinData = checkinData
        binding.checkinTable.setItemsCanFocus(true)
        binding.checkinTable.adapter = checkinAdapter
        binding.checkinTable.divider = null
        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        binding.checkinTable.setOnTouchListener { v, event ->
            this@CheckinActivity.hideKeyboard()
            false
        }

        // Defaults until onResume finds a profile and the config observer supplies the welcome
        // text.
        checkinAdapter?.apply {
            hasProfile = false
            hideWelcome = false
            welcomeText = ""
        }

        checkinButton = binding.checkinSaveButton
        checkinButton!!.setOnClickListener {
            this@CheckinActivity.hideKeyboard()
            // hasProfile is set only in onResume, when the user has a non-empty endUserId; without
            // it the user is sent to ProfileActivity instead of submitting.
            if(checkinAdapter!!.hasProfile) {
                this.performCheckin(checkinAdapter!!.checkinData)
            } else {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setMessage("Complete your profile to check-in.")
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, id ->
                    dialog.cancel()
                    val intent = Intent(this, ProfileActivity::class.java)
                    startActivity(intent)
                }
                val alert: AlertDialog = builder.create()
                alert.show()
            }
        }

        initObservers()
    }

    /**
     * Observers are bound to this activity's lifecycle, so their callbacks run only while it is
     * started and are removed when it is destroyed.
     */
    fun initObservers() {
        checkinViewModel?.let {
            it.retrievedCampuses?.observe(this) { campuses ->
                campuses?.let {
                    setCampusDropdown(it)
                }
            }
        }

        checkinViewModel?.let {
            it.retrievedConfig?.observe(this) { checkinConfig: ConfigItem? ->
                var welcomeText: String = ""
                var hideWelcomeText: Boolean = false
                checkinConfig?.let {
                    welcomeText = it.welcomeText!!
                    hideWelcomeText = it.hideWelcomeText
                }
                checkinAdapter?.apply {
                    this.welcomeText = welcomeText
                    this.hideWelcome = hideWelcomeText
                }
            }
        }

        checkinViewModel?.let {
            // Any non-null response counts as success and closes the flow.
            it.sendDataResponse?.observe(this) { userData ->
                userData?.let {
                    checkinDone()
                }
            }
        }
    }

    /**
     * Runs on each return to the foreground, including coming back from ProfileActivity, so
     * profile fields and campuses are reloaded each time.
     */
    override fun onResume() {
        super.onResume()

        // Stays up until setCampusDropdown receives the campus list and dismisses it.
        dialog = ProgressDialog.show(this, "", "Loading campuses...", true, false)

        val profile = appSetupManager.currentUser
        // The case-insensitive comparison with an empty string is simply an emptiness test on
        // endUserId.
        if(profile?.endUserId != null && !profile.endUserId.equals("", ignoreCase = true)) {
            checkinAdapter!!.hasProfile = true
            var checkinData: Checkin = checkinAdapter!!.checkinData!!
            checkinData.firstName = profile.firstName
            checkinData.lastName = profile.lastName
            checkinData.emailAddress = profile.email
            checkinData.phoneNumber = profile.phoneNumber
            // For example, first name "Ana" and last name "Lee" become "Ana Lee".
            checkinAdapter!!.profileName = checkinData.firstName + " " + checkinData.lastName
            checkinAdapter!!.profilePhotoUrl = profile.profilePhotoUrl
            checkinAdapter!!.notifyDataSetChanged()
        }

        // The launching intent must carry extras, since the `!!` throws otherwise.
        val checkinConfigUri = intent.extras!!.getString(CHECKIN_CONFIG_URI)
        if(checkinConfigUri != null) {
            retrieveConfig(checkinConfigUri)
        } else {
            checkinAdapter!!.hideWelcome = true
            // runBlocking holds the calling thread until the view model calls return; their
            // results reach the UI only through the observers in initObservers.
            runBlocking(Dispatchers.IO) {
                checkinViewModel?.apply {
                    retrieveCampuses(appSetupManager.currentApp?.appId.toString())
                }
            }
        }
    }

    /**
     * Requests config first and then campuses within one blocking block, so both calls have
     * returned before onResume continues.
     */
    private fun retrieveConfig(configUrl: String) {
        runBlocking(Dispatchers.IO) {
            checkinViewModel?.apply {
                retrieveConfig(configUrl)
            }

            checkinViewModel?.apply {
                retrieveCampuses(appSetupManager.currentApp?.appId.toString())
            }
        }
    }

    /**
     * Saves the counts and campus before sending so the next onCreate prefills them; commit writes
     * the preferences synchronously.
     */
    fun performCheckin(data: Checkin?) {
        val preferences = getPreferences(MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(PREF_KEY_ADULT_COUNT, data!!.adultCount)
        editor.putString(PREF_KEY_CHILD_COUNT, data.childCount)
        editor.putString(PREF_KEY_CAMPUS_ID, data.campusId)

        // Location is optional; when none is known, latitude and longitude keep whatever values
        // data already had.
        var location = getCurrentLocation()
        if(location != null) {
            data.latitude = location.latitude.toString()
            data.longitude = location.longitude.toString()
        }

        data.deviceIdentifier = identifier
        editor.commit()

        // Dismissed in checkinDone once sendDataResponse emits.
        dialog = ProgressDialog.show(this, "", "Loading configuration...", true, false)
        runBlocking(Dispatchers.IO) {
            checkinViewModel?.apply {
                sendUserData(appSetupManager.currentApp?.appId.toString(), data)
            }
        }
    }

    override fun handlePictureOptions(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {//Choose from Gallery
                startActivityForResult(
                    Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ), GALLERY_REQUEST
                )
            }

            1 -> {//Take Photo
                openCameraIntent()
            }

            2 -> {//Delete
                if (selectedPicture != null) {
                    removePicture()
                }
                dialog.dismiss()
            }

            3 -> {//Cancel
                dialog.dismiss()
            }
        }
    }

    override fun hideKeyboardForAdapter(){
        hideKeyboard()
    }

    override fun startActivityForAdapter(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Proceeds only if some app can take a picture; an IOException while creating the file quietly
     * skips the launch.
     */
    private fun openCameraIntent() {
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (pictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
            }
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full image to the file behind a
                // FileProvider content URI, so onActivityResult reads photoUri rather than the
                // result intent.
                pictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.renbera.exampleapp.provider", photoFile)
                )
                startActivityForResult(pictureIntent, CAMERA_REQUEST)
            }
        }
    }

    /**
     * createTempFile inserts random characters between prefix and suffix, giving names like
     * IMG_<timestamp>_<random>.jpg in the app's external pictures folder.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val file = File.createTempFile(
            "IMG_" + timeStamp + "_",
            ".jpg",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        // Kept as a file URI so onActivityResult can decode the picture after the camera returns.
        photoUri = Uri.fromFile(file)
        return file
    }

    /**
     * Clears the picture in both the activity and the adapter so the row stops showing it.
     */
    private fun removePicture() {
        selectedPicture = null
        checkinAdapter!!.selectedPicture = selectedPicture

        checkinAdapter!!.notifyDataSetChanged()
    }


    /**
     * Results that are cancelled or carry other request codes are ignored and leave the current
     * picture untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && (requestCode == GALLERY_REQUEST || requestCode == CAMERA_REQUEST)) {
            var imageBitmap: Bitmap? = null

            // Clears the previous picture first, so a failed load below leaves no picture
            // selected.
            selectedPicture = null
            checkinAdapter!!.selectedPicture = selectedPicture

            try {
                if (requestCode == GALLERY_REQUEST) {
                    if (data != null) {
                        val selectedImageUri = data.data
                        // The stream is opened twice because decodeStream consumes the first; the
                        // second is read only for EXIF orientation. Each is closed once read.
                        imageBitmap =
                            contentResolver.openInputStream(selectedImageUri!!).use { BitmapFactory.decodeStream(it) }

                        // An EXIF read failure is only logged, and the bitmap is kept in its
                        // decoded orientation.
                        try {
                            val input = contentResolver.openInputStream(selectedImageUri)
                            val ei = input!!.use { ExifInterface(it) }
                            val orientation = ei.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                            )

                            // Other orientation values, such as normal or mirrored, leave the
                            // bitmap as decoded.
                            when (orientation) {
                                ExifInterface.ORIENTATION_ROTATE_90 ->
                                    imageBitmap = ImageUtil.rotateImage(imageBitmap, 90)
                                ExifInterface.ORIENTATION_ROTATE_180 ->
                                    imageBitmap = ImageUtil.rotateImage(imageBitmap, 180)
                                ExifInterface.ORIENTATION_ROTATE_270 ->
                                    imageBitmap = ImageUtil.rotateImage(imageBitmap, 270)
                            }
                        } catch (e: IOException) {
                            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.checkin")
                        }
                    }
                } else {
                    // A local copy of the field, passed to both calls.
                    val photoUri = photoUri
                    imageBitmap = ImageUtil.rotateImageIfRequired(
                        MediaStore.Images.Media.getBitmap(contentResolver, photoUri),
                        photoUri
                    )
                }

                // Any exception thrown while decoding, rotating or resizing lands in the catch
                // below, which shows an alert instead.
                selectedPicture = ImageUtil.getResizedBitmap(imageBitmap, 800)
                checkinAdapter?.selectedPicture = selectedPicture
            } catch (e: Exception) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.checkin")
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setMessage("The selected photo couldn't be loaded. Please choose another.")
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, id -> dialog.cancel() }
                val alert: AlertDialog = builder.create()
                alert.show()
            }

            // Runs on success and failure alike so the list reflects the new or cleared picture.
            checkinAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Dismisses the progress dialog shown by performCheckin before confirming the check-in.
     */
    private fun checkinDone() {
        if(dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        hideKeyboard()

        // A finishing activity shouldn't show a new dialog, so the confirmation is skipped.
        if (isFinishing)
            return

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage("You are checked in! We're glad you're here.")
        // Not cancelable, so the only way out is OK, which closes the activity.
        builder.setCancelable(false)
        builder.setPositiveButton("OK") { dialog, id ->
            dialog.cancel()
            finish()
        }
        val alert: AlertDialog = builder.create()
        alert.show()
    }

    /**
     * Does nothing when no view has focus; otherwise it hides the soft keyboard and clears focus
     * so the keyboard does not reopen.
     */
    fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            currentFocus!!.clearFocus()
        }
    }

    /**
     * Returns null whenever no provider exists, no last fix is known (the NullPointerException
     * path) or location permission is missing (SecurityException).
     */
    private fun getCurrentLocation(): LatLng? {
        var location: Location?
        var latLng: LatLng? = null
        val locationManager = this.getSystemService(LOCATION_SERVICE) as LocationManager
        // Passing false lets getBestProvider return a provider even when it is disabled, in which
        // case its last known location may be null.
        val provider = locationManager.getBestProvider(Criteria(), false)

        if (provider != null) {
            try {
                location = locationManager.getLastKnownLocation(provider)
                try {
                    latLng = LatLng(location!!.latitude, location.longitude)
                } catch (e: NullPointerException) {
                    LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.checkin")
                }
            } catch (e: SecurityException) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.checkin")
            } catch (e: Exception) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.checkin")
            }
        }

        return latLng
    }

    /**
     * Zero campuses means none is selected; exactly one is selected automatically with no
     * dropdown; more than one shows the dropdown, prefilled with the stored campus id.
     */
    fun setCampusDropdown(campuses: ArrayList<Campus>) {
        when {
            campuses.size == 0 -> {
                checkinAdapter!!.selectedCampus = null
                checkinAdapter!!.hasCampuses = false
            }
            campuses.size == 1 -> {
                checkinAdapter!!.selectedCampus = campuses.get(0)
                checkinAdapter!!.hasCampuses = false
            }
            else -> {
                checkinAdapter!!.hasCampuses = true

                checkinAdapter!!.campuses = campuses

                val preferences = getPreferences(MODE_PRIVATE)
                val prefillCampusId = preferences.getString(PREF_KEY_CAMPUS_ID, "")
                checkinAdapter!!.prefillCampus = prefillCampusId
            }
        }

        // Closes the loading dialog from onResume, since the campus list is the last result that
        // flow waits for.
        if(dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        checkinAdapter!!.notifyDataSetChanged()
    }
}
