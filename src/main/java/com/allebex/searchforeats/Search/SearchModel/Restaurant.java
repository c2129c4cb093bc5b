/*
 * One entry of a search answer, with its restaurant under a "restaurant" key; the one-argument
 * constructor wraps an existing RestaurantResponse without parsing.
 */
package com.allebex.searchforeats.Search.SearchModel;

import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Restaurant {

    @SerializedName("restaurant")
    @Expose
    private RestaurantResponse restaurant;

    public Restaurant() {
    }

    public Restaurant(RestaurantResponse restaurant) {
        this.restaurant = restaurant;
    }

    public RestaurantResponse getRestaurant() {
        return restaurant;
    }

}
