/*
 * Top level of the establishments reply: Gson fills the list from the establishments array and
 * leaves it null if that key is absent.
 */
package com.allebex.searchforeats.Establishments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EstablishmentsResponse {

    @SerializedName("establishments")
    @Expose
    private ArrayList<Establishment> establishments;

    public ArrayList<Establishment> getEstablishments() {
        return establishments;
    }

}
