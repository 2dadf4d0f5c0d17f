package com.renbera.modules.notifications.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A message sent to the app; moduleId names the feature it points to, if any.
 */
public class Notification {
    @SerializedName("notification_id")
    public String notificationId;

    @SerializedName("message")
    public String message;

    /** UTC, as "yyyy-MM-dd H:mm:ss". */
    @SerializedName("scheduled_date")
    public String scheduledDate;

    @SerializedName("module_id")
    public String moduleId;

    /**
     * Gson skips transient fields, so this is always false right after parsing.
     */
    public transient boolean unreadMessage;
}
