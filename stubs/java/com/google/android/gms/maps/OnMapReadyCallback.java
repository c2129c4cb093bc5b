// Stand-in for Google Maps' OnMapReadyCallback (not the real SDK): receives the stand-in GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
