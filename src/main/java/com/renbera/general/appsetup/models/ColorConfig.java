/*
 * Gson model of the color settings, holding one hex color string.
 */
package com.renbera.general.appsetup.models;

import com.google.gson.annotations.SerializedName;

public class ColorConfig {
    @SerializedName("accent_dark_color_hex")
    public String accentDarkColorHex;
}
