package com.renbera.general.appsetup.models;

import com.google.gson.annotations.SerializedName;
import com.renbera.modules.appsearch.AppObject;

import java.util.List;

/**
 * An app's setup as the backend sends it: the app, its configuration and its features.
 */
public class AppSetup {
    @SerializedName("id")
    public String id;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("api_key")
    public String apiKey;

    @SerializedName("app_name")
    public String appName;

    @SerializedName("package_id")
    public String packageId;

    @SerializedName("configuration")
    public AppConfiguration configuration;

    @SerializedName("features")
    public List<AppFeature> features;

    /** The app this setup belongs to, or null when the setup names none. */
    public AppObject toAppObject() {
        // Without appId there is no app to describe, even when other fields are set.
        if (appId == null) {
            return null;
        }
        // Only these four fields are copied; configuration and features stay with the setup.
        AppObject app = new AppObject();
        app.appId = appId;
        app.apiKey = apiKey;
        app.appName = appName;
        app.packageId = packageId;
        return app;
    }
}
