/*
 * One suggested place, filled by Gson from its title, latitude and longitude keys; it has getters
 * only.
 */
package com.allebex.searchforeats.Geocode.LocationModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationSuggestion {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * A missing coordinate key leaves 0.0 here rather than null.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
