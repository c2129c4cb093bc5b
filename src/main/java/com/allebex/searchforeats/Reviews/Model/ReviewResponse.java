/*
 * Parsed reviews answer: a total count and the list of reviews, each wrapped in a UserReview under
 * its "review" key.
 */
package com.allebex.searchforeats.Reviews.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewResponse {

    /**
     * Integer rather than int, so a missing key reads as null.
     */
    @SerializedName("reviews_count")
    @Expose
    private Integer reviewsCount;
    @SerializedName("user_reviews")
    @Expose
    private ArrayList<UserReview> userReviews;

    public Integer getReviewsCount() {
        return reviewsCount;
    }

    public ArrayList<UserReview> getUserReviews() {
        return userReviews;
    }

}
