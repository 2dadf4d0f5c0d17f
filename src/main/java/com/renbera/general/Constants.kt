/*
 * Groups the app's named navigation destinations, four in all.
 */
package com.renbera.general

object Constants {
    enum class NavDestination {
        Onboarding,
        AppSearch,
        HomeActivity,
        NotificationDestination
    }
}
