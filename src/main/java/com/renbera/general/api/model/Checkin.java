/*
 * A plain mutable holder for what a person enters on the check-in form; no setter checks or
 * converts its value.
 */
package com.renbera.general.api.model;

/**
 * The check-in form; every field is a String and may be null until filled, except the coordinates,
 * which are posted as non-null parts and stay empty when no location is known.
 */
public class Checkin {
    /**
     * Name, phone and email stay null until a setter runs, and the getters return them unchanged,
     * so callers must allow for null.
     */
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String emailAddress;
    /**
     * Head counts are kept as entered, as text; nothing here checks that they are numbers.
     */
    private String adultCount;
    private String childCount;
    private String eventName;
    /**
     * Optional free text; an empty string and null are each kept as given.
     */
    private String comments;
    private String campusId;
    private String latitude = "";
    private String longitude = "";
    /**
     * Set by the caller; nothing here fills it from the device.
     */
    private String deviceIdentifier;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(String adultCount) {
        this.adultCount = adultCount;
    }

    public String getChildCount() {
        return childCount;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Passing null replaces the empty default with null.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * As with setLatitude, null replaces the empty default.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }
}
