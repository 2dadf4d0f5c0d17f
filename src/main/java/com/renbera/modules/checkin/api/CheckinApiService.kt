/*
 * Wraps each CheckinApi call so that exceptions are logged and turned into an empty list or null
 * instead of being thrown to the caller. The post result is reduced to a UserDataResponse holding
 * a short success or failure text.
 */
package com.renbera.modules.checkin.api

import android.content.SharedPreferences

import com.renbera.general.LogUtils
import com.renbera.general.api.model.Campus
import com.renbera.general.api.model.Checkin
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.checkin.model.CampusResponse
import com.renbera.modules.checkin.model.ConfigItem
import com.renbera.modules.checkin.model.ConfigResponse
import com.renbera.modules.checkin.model.UserDataResponse
import com.github.jasminb.jsonapi.JSONAPIDocument

import io.reactivex.Observer

import javax.inject.Inject

import retrofit2.Response

class CheckinApiService @Inject constructor(
	sharedPreferences: SharedPreferences,
	private var appSetupManager: AppSetupManager,
	private var checkinApi: CheckinApi) {

	/**
	 * Holds whatever currentApp returned when this service was built; later reads here do not
	 * consult AppSetupManager again.
	 */
	val appObject: AppObject?

	init {
		appObject = appSetupManager.currentApp
	}

	/**
	 * A response with a null result or a null campus list throws at the !!. That exception is
	 * caught below, so the caller also gets an empty list in that case.
	 */
	suspend fun fetchCampusesNonObserver(appId: String) : List<Campus> {
		try {
			val campusResponse: CampusResponse? = checkinApi.getCampuses(appId)
			if(campusResponse != null) {
				return campusResponse.result?.campuses!!
			}
		} catch(e: Exception) {
			LogUtils.logExceptionToLocalAndInsightOps(e, "Error attempting to fetch campuses for checkin activity.")
		}
		return emptyList()
	}

	fun fetchCampuses(appId: String, observer: Observer<JSONAPIDocument<List<Campus>>>) {
	}

	/**
	 * Returns the welcome items from the config. A missing result throws at the !!, is logged, and
	 * ends in null just like a network failure.
	 */
	suspend fun fetchConfig(url: String) : ConfigItem? {
		try {
			val configResponse: ConfigResponse? = checkinApi.getConfig(url)
			if(configResponse != null) return configResponse.result?.welcomeItems!!
		} catch(e: Exception) {
			LogUtils.logExceptionToLocalAndInsightOps(e, "unable to retrieve configuration for checkin activity.")
		}
		return null
	}

	/**
	 * Callers can see three outcomes. Null means there was no data, so no request was made, or an
	 * exception was logged. Otherwise the result text tells an HTTP 2xx response apart from any
	 * other status, so a 404, for example, yields "post failed.".
	 */
	suspend fun sendUserData(appId: String, data: Checkin?) : UserDataResponse? {
		if( data == null) return null
		try {
			// Arguments are passed by position, so their order must match postUserData's parameter
			// list; the nullable fields from phone through comments fill the query slots.
			val response: Response<Void> = checkinApi.postUserData(appId,
				data.firstName, data.lastName, data.phoneNumber, data.emailAddress,
				data.adultCount, data.childCount, data.eventName, data.comments,
				data.campusId, data.latitude, data.longitude, data.deviceIdentifier)
			val userResponse = UserDataResponse()
			if(response.isSuccessful) {
				userResponse.result = "success!"
			} else {
				userResponse.result = "post failed."
			}
			return userResponse
		} catch(e: Exception) {
			LogUtils.logExceptionToLocalAndInsightOps(e, "unable to post user data for checkin activity.")
		}
		return null
	}
}
