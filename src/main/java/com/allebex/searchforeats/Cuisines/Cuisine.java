/*
 * Wrapper that Gson fills from one entry of the cuisines array; it holds only the nested cuisine.
 */
package com.allebex.searchforeats.Cuisines;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cuisine {

    @SerializedName("cuisine")
    @Expose
    private Cuisine_ cuisine;

    public Cuisine_ getCuisine() {
        return cuisine;
    }

}
