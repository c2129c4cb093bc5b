/*
 * Author of a review: display name and profile picture address, both read by Gson and null when
 * their key is missing.
 */
package com.allebex.searchforeats.Reviews.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

}
