/*
 * Gson model that wraps one Categories object under the JSON key "categories". @Expose matters
 * only when Gson is built to exclude fields that lack the annotation.
 */
package com.allebex.searchforeats.Categories.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {
    @Expose
    @SerializedName("categories")
    private Categories categories;

    public Category(Categories categories) {
        this.categories = categories;
    }

    public Category() {
    }

    public Categories getCategories() {
        return categories;
    }

    public void setCategories(Categories categories) {
        this.categories = categories;
    }



}
