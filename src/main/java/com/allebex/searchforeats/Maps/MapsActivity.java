/*
 * Displays a single marker on a Google map. onCreate reads the MarkerData extra, tints the status
 * bar and asks the map fragment for its map asynchronously. When the map is ready, onMapReady
 * places the marker with the data's title, snippet and icon and moves the camera onto it.
 * markerData is read before getMapAsync is called, so it is already set when the callback uses it.
 */
package com.allebex.searchforeats.Maps;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allebex.searchforeats.R;

/**
 * Shows the marker passed in the "markerObj" extra and centres the camera on it.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    GoogleMap mMap;
    MarkerData markerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The starting intent must carry a MarkerData under "markerObj"; onMapReady reads every
        // field from it.
        markerData = (MarkerData) getIntent().getSerializableExtra("markerObj");
        statusBarColor();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng position = new LatLng(markerData.getLatitude(), markerData.getLongitude());
        mMap.addMarker(new MarkerOptions()
                .position(position)
                .title(markerData.getTitle())
                .snippet(markerData.getSnippet())
                .icon(BitmapDescriptorFactory.fromResource(markerData.getIconResID())));
        // Zoom 15 is street level, so the marker's immediate surroundings stay in view.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    /**
     * Clears translucency so the bar draws its own background, then sets main_color only from API
     * 21, where setStatusBarColor exists.
     */
    private void statusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }
}
