package com.renbera.general.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.appsetup.AppSetupManager

/**
 * What every feature screen shares: the app's dark accent colour.
 */
class FeatureViewModel(appSetupManager: AppSetupManager) : ViewModel() {
    /**
     * Holds the colour read when the view model is made; it changes only when something sets it.
     */
    val darkAccentColor = MutableLiveData<String?>(appSetupManager.getDarkAccentColor())
}
