/*
 * Rating part of a restaurant, holding "aggregate_rating" as a string; Gson uses the empty
 * constructor and callers may use the other.
 */
package com.allebex.searchforeats.RestaurantDetails.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRating {

    @SerializedName("aggregate_rating")
    @Expose
    private String aggregateRating;

    public UserRating(String aggregateRating) {
        this.aggregateRating = aggregateRating;
    }

    public UserRating() {
    }

    public String getAggregateRating() {
        return aggregateRating;
    }

}
