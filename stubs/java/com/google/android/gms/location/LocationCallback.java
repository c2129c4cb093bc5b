// Stand-in for Google Play services' LocationCallback (not the real SDK): receives the fixes FusedLocationProviderClient forwards.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
