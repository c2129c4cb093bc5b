/*
 * Wrapper that Gson fills from one entry of the establishments array; it holds only the nested
 * establishment object.
 */
package com.allebex.searchforeats.Establishments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Establishment {

    @SerializedName("establishment")
    @Expose
    private Establishment_ establishment;

    public Establishment_ getEstablishment() {
        return establishment;
    }

}
