/*
 * Wrapper for one "user_reviews" entry; the actual Review sits under its "review" key.
 */
package com.allebex.searchforeats.Reviews.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserReview {

    @SerializedName("review")
    @Expose
    private Review review;

    public Review getReview() {
        return review;
    }

}
