/*
 * One review as parsed by Gson: a numeric rating, its text label, the review text, a ready-to-show
 * time string and the nested author.
 */
package com.allebex.searchforeats.Reviews.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

    /**
     * A double, unlike the restaurant's string aggregate rating; it stays 0.0 when the key is
     * missing.
     */
    @SerializedName("rating")
    @Expose
    private double rating;
    @SerializedName("review_text")
    @Expose
    private String reviewText;
    @SerializedName("rating_text")
    @Expose
    private String ratingText;
    @SerializedName("review_time_friendly")
    @Expose
    private String reviewTimeFriendly;
    @SerializedName("user")
    @Expose
    private User user;

    public double getRating() {
        return rating;
    }

    public String getReviewText() {
        return reviewText;
    }

    public String getRatingText() {
        return ratingText;
    }

    public String getReviewTimeFriendly() {
        return reviewTimeFriendly;
    }

    public User getUser() {
        return user;
    }

}
