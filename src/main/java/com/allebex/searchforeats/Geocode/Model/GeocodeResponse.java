/*
 * Parsed answer for restaurants near a point: Gson reads the "nearby_restaurants" array into
 * NearbyRestaurant wrappers, each holding one RestaurantResponse.
 */
package com.allebex.searchforeats.Geocode.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GeocodeResponse {

    @SerializedName("nearby_restaurants")
    @Expose
    private ArrayList<NearbyRestaurant> nearbyRestaurants;

    public ArrayList<NearbyRestaurant> getNearbyRestaurants() {
        return nearbyRestaurants;
    }

}
