/*
 * Gson model of a user profile: each public field maps to the snake_case JSON key in its
 * annotation and stays null when that key is missing.
 */
package com.renbera.general.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The profile of the person using this device.
 */
public class EndUser {
    @SerializedName("end_user_id")
    public String endUserId;

    @SerializedName("firebase_token")
    public String firebaseToken;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("email")
    public String email;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("profile_photo_url")
    public String profilePhotoUrl;
}
