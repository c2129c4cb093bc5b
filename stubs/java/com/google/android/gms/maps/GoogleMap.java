// Stand-in for Google Maps' GoogleMap (not the real SDK): draws nothing; keeps its markers and camera.
// getMarkers() is not in the real SDK: it lets tests read the markers placed so far.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = CameraPosition.fromLatLngZoom(update.target, update.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        // no animation here: the camera is at its end position at once
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // no device location layer is drawn here
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
