/*
 * Gson fills this from the categories array of the categories reply, and the list stays null when
 * that key is absent.
 */
package com.allebex.searchforeats.Categories.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {

    @SerializedName("categories")
    @Expose
    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

}
