// Stand-in for Google Maps' BitmapDescriptor (not the real SDK): remembers the drawable resource of a marker icon.
// getResourceId() is not in the real SDK: it lets tests see which icon a marker has.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
