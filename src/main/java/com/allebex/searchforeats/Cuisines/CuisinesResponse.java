/*
 * Top level of the cuisines reply: Gson fills the list from the cuisines array, or leaves it null
 * when that array is absent.
 */
package com.allebex.searchforeats.Cuisines;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CuisinesResponse {

    @SerializedName("cuisines")
    @Expose
    private ArrayList<Cuisine> cuisines;

    public ArrayList<Cuisine> getCuisines() {
        return cuisines;
    }

}
