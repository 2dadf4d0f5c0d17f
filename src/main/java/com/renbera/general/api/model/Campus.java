package com.renbera.general.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A campus offered at check-in; the spinner shows it through toString, which gives its name.
 */
public class Campus {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The spinner shows this text, and a campus without a name gives null here.
     */
    @Override
    public String toString() {
        return name;
    }
}
