/*
 * Wrapper for one "nearby_restaurants" entry; the restaurant sits under its "restaurant" key and
 * is parsed into the shared RestaurantResponse shape.
 */
package com.allebex.searchforeats.Geocode.Model;

import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NearbyRestaurant {

    @SerializedName("restaurant")
    @Expose
    private RestaurantResponse restaurant;

    public RestaurantResponse getRestaurant() {
        return restaurant;
    }

}
