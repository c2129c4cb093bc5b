/*
 * One cuisine's id and name, read from cuisine_id and cuisine_name; Gson leaves the id at 0 if
 * that key is missing.
 */
package com.allebex.searchforeats.Cuisines;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cuisine_ {

    @SerializedName("cuisine_id")
    @Expose
    private int cuisineId;
    @SerializedName("cuisine_name")
    @Expose
    private String cuisineName;

    public int getCuisineId() {
        return cuisineId;
    }

    public String getCuisineName() {
        return cuisineName;
    }

}
