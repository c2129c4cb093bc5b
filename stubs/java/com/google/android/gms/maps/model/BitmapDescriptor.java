// Stand-in for Google Maps' BitmapDescriptor (not the real SDK): a marker icon; the stand-in map draws none.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
