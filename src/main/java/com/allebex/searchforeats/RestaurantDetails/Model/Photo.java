/*
 * Gson model that wraps one Photo_ object under the JSON key "photo", exposing it through a plain
 * getter and setter.
 */
package com.allebex.searchforeats.RestaurantDetails.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {

    @SerializedName("photo")
    @Expose
    private Photo_ photo;

    public Photo_ getPhoto() {
        return photo;
    }

    public void setPhoto(Photo_ photo) {
        this.photo = photo;
    }

}
