/*
 * Holds a parsed location search answer, its "location_suggestions" array read by Gson into
 * LocationSuggestion objects.
 */
package com.allebex.searchforeats.Geocode.LocationModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationResponse {

    @SerializedName("location_suggestions")
    @Expose
    private ArrayList<LocationSuggestion> locationSuggestions;

    /**
     * Null, not an empty list, when the answer lacks the key.
     */
    public ArrayList<LocationSuggestion> getLocationSuggestions() {
        return locationSuggestions;
    }

}
