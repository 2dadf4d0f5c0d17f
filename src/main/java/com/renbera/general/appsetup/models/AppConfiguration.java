/*
 * Gson model of an app's configuration block; each nested static class mirrors one nested JSON
 * object, and any key the reply lacks leaves its field null.
 */
package com.renbera.general.appsetup.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppConfiguration {
    @SerializedName("app_status")
    public String appStatus;

    @SerializedName("application_type")
    public String applicationType;

    /**
     * Both maps keep keys and values as the JSON gives them; looking up a product absent from the
     * reply gives null, not false.
     */
    @SerializedName("encryption")
    public Map<String, String> encryption;

    @SerializedName("products")
    public Map<String, Boolean> products;

    @SerializedName("versions")
    public Versions versions;

    @SerializedName("identifiers")
    public Identifiers identifiers;

    @SerializedName("color_config")
    public ColorConfig colorConfig;

    @SerializedName("layout")
    public Layout layout;

    @SerializedName("home_background_image")
    public Image homeBackgroundImage;

    /**
     * Boxed, so it is null when the key is missing, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("in_app_profile_disabled")
    public Boolean inAppProfileDisabled;

    /**
     * Only the android entry of versions is read into this model.
     */
    public static class Versions {
        @SerializedName("android")
        public VersionConfig androidVersionConfig;
    }

    public static class VersionConfig {
        /** The oldest app version the backend supports. */
        @SerializedName("version")
        public String version;
    }

    /**
     * Only getters, so the values stay as parsed.
     */
    public static class Identifiers {
        @SerializedName("requesting_ip_address")
        private String requestingIpAddress;

        @SerializedName("facts_sis_district_code")
        private String factsSISDistrictCode;

        public String getRequestingIpAddress() {
            return requestingIpAddress;
        }

        public String getFactsSISDistrictCode() {
            return factsSISDistrictCode;
        }
    }

    public static class Layout {
        @SerializedName("tag_config")
        public TagConfig tagConfig;
    }

    public static class Image {
        @SerializedName("url")
        public String url;
    }
}
