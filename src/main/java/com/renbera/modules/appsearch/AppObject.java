package com.renbera.modules.appsearch;

import com.google.gson.annotations.SerializedName;

/**
 * An app the backend knows, by its id and key.
 */
public class AppObject {
    @SerializedName("app_id")
    public String appId;

    @SerializedName("api_key")
    public String apiKey;

    @SerializedName("package_id")
    public String packageId;

    @SerializedName("listing_only")
    public boolean isListingOnly;

    @SerializedName("app_name")
    public String appName;

    /**
     * transient keeps Gson from reading or writing this field, so it never comes from or goes into
     * the JSON.
     */
    public transient String authToken;
}
