/*
 * Loads campus and config data for check-in and sends a user's check-in through the API service,
 * exposing each result in its own LiveData field for observers. Each suspend function awaits one
 * service call and posts only a usable result: an empty campus list, or a null config or response,
 * posts nothing, so observers keep whatever value they last saw. postValue lets these functions be
 * called from a background coroutine, since it hands the value to the main thread.
 */
package com.renbera.modules.checkin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.api.model.Campus
import com.renbera.general.api.model.Checkin
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.helpers.sharedpreferences.SharedPrefsHelper
import com.renbera.modules.checkin.api.CheckinApiService
import com.renbera.modules.checkin.model.ConfigItem
import com.renbera.modules.checkin.model.UserDataResponse
import javax.inject.Inject

class CheckinViewModel @Inject constructor(
    internal var checkinApiService: CheckinApiService,
    internal var appSetupManager: AppSetupManager,
    internal var sharedPrefs: SharedPrefsHelper
) : ViewModel() {
    private val TAG = javaClass.simpleName

    var retrievedCampuses = MutableLiveData<ArrayList<Campus>>()
    var retrievedConfig = MutableLiveData<ConfigItem>()
    var sendDataResponse = MutableLiveData<UserDataResponse>()
    var errorMessage = MutableLiveData<String>()

    suspend fun retrieveCampuses(appId: String) {

        val resultSet: List<Campus> = checkinApiService.fetchCampusesNonObserver(appId)
        if (resultSet.size > 0) {
            retrievedCampuses.postValue(resultSet as ArrayList<Campus>)
        }

    }

    suspend fun retrieveConfig(url: String) {

        val resultSet: ConfigItem? = checkinApiService.fetchConfig(url)

        if (resultSet != null) {
            retrievedConfig.postValue(resultSet)
        }
    }

    suspend fun sendUserData(appId: String, data: Checkin) {

        val sentData: UserDataResponse? = checkinApiService.sendUserData(appId, data)

        if (sentData != null) {
            sendDataResponse.postValue(sentData)
        }
    }
}
