// Stand-in for Google Play services on the device (com.google.android.gms): the services are there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    private static final GoogleApiAvailabilityLight instance = new GoogleApiAvailabilityLight();

    public static GoogleApiAvailabilityLight getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Fixed; Google's check may report missing services.
        return ConnectionResult.SUCCESS;
    }
}
