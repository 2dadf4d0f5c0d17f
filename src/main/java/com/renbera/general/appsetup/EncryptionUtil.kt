package com.renbera.general.appsetup

/**
 * Holds the app's public encryption key, as the setup hands it on.
 */
class EncryptionUtil {
    /**
     * Null until something sets it, so readers must handle a missing key.
     */
    var publicKey: String? = null
}
