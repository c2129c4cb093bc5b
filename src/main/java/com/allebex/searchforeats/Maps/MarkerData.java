/*
 * Value carried between activities: a position, two label texts and a drawable resource id for the
 * icon. Java serialization lets it travel as an intent extra.
 */
package com.allebex.searchforeats.Maps;

import java.io.Serializable;

/**
 * One map marker, passed to MapsActivity as the "markerObj" extra.
 */
public class MarkerData implements Serializable {

    private double latitude;
    private double longitude;
    private String title;
    private String snippet;
    /**
     * Must name a drawable, because MapsActivity turns it into the marker icon with
     * BitmapDescriptorFactory.fromResource.
     */
    private int iconResID;

    public MarkerData(double latitude, double longitude, String title, String snippet, int iconResID) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.snippet = snippet;
        this.iconResID = iconResID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getIconResID() {
        return iconResID;
    }
}
