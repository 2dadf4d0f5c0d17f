/*
 * The states a Resource reports; LaunchApiService makes only SUCCESS and ERROR.
 */
package com.renbera.general.api

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
