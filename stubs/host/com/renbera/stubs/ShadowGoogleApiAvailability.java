// Stand-in for Google Play services availability on the Robolectric device (shadow of GoogleApiAvailability).
package com.renbera.stubs;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Answers ConnectionResult.SUCCESS unless the running test called setAvailability. Robolectric
 * does not call @Resetter on shadows registered through robolectric.properties, so a value set
 * by an earlier test (another Application) is dropped here as well.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    private static int availability = ConnectionResult.SUCCESS;
    private static Application setBy;

    /** The result isGooglePlayServicesAvailable gives for the rest of the running test. */
    public static void setAvailability(int connectionResult) {
        availability = connectionResult;
        setBy = RuntimeEnvironment.getApplication();
    }

    /**
     * The context is ignored and only the set value is returned, unlike GoogleApiAvailability,
     * which checks the installed Play services.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        if (setBy != RuntimeEnvironment.getApplication()) reset();
        return availability;
    }

    @Resetter
    public static void reset() {
        availability = ConnectionResult.SUCCESS;
        setBy = null;
    }
}
