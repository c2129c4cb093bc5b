/*
 * Top level of the collections reply: Gson fills the list from its collections array and leaves it
 * null when the key is missing.
 */
package com.allebex.searchforeats.Collections.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionResponse {

    @SerializedName("collections")
    @Expose
    private ArrayList<Collection> collections;

    public ArrayList<Collection> getCollections() {
        return collections;
    }

}
