// Stand-in for Google Maps' BitmapDescriptorFactory (not the real SDK): marker icons, which the stand-in map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
