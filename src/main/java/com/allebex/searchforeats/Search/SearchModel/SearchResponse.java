/*
 * Parsed search answer: the count under "results_found" and the entries under "restaurants", each
 * wrapped in a Restaurant.
 */
package com.allebex.searchforeats.Search.SearchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResponse {

    /**
     * Integer so an absent count is null rather than 0.
     */
    @SerializedName("results_found")
    @Expose
    private Integer resultsFound;
    @SerializedName("restaurants")
    @Expose
    private ArrayList<Restaurant> restaurants;

    public Integer getResultsFound() {
        return resultsFound;
    }

    public ArrayList<Restaurant> getRestaurants() {
        return restaurants;
    }

}
