// Stand-in for Google Play services on the device (com.google.android.gms): only what the SDK calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
