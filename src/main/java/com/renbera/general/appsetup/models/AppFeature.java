package com.renbera.general.appsetup.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A feature of the app, shown as a tile; its type names the screen that opens it.
 */
public class AppFeature {
    @SerializedName("id")
    public String id;

    @SerializedName("feature_type")
    public String featureType;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    /**
     * Children are the same type, so features nest to any depth. The list is null when the key is
     * missing, and a missing child_level reads as 0.
     */
    @SerializedName("child_features")
    public List<AppFeature> childFeatures;

    @SerializedName("parent_feature_id")
    public String parentFeatureId;

    /** 0 for a top-level feature, 1 for its children, and so on. */
    @SerializedName("child_level")
    public int childLevel;
}
