/*
 * Wrapper that Gson fills from one entry of the collections array; its only field is the nested
 * collection object.
 */
package com.allebex.searchforeats.Collections.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Collection {

    @SerializedName("collection")
    @Expose
    private Collection_ collection;

    public Collection_ getCollection() {
        return collection;
    }

}
