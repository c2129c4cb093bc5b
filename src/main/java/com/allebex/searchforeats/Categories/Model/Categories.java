/*
 * Gson maps each JSON object with an id and a name into this class; only the name can be read from
 * outside.
 */
package com.allebex.searchforeats.Categories.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Categories {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
