/*
 * Address part of a restaurant, parsed by Gson from the "location" object; coordinates arrive as
 * strings, so callers parse them before use.
 */
package com.allebex.searchforeats.RestaurantDetails.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("locality")
    @Expose
    private String locality;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * Builds a location with only address and locality, leaving both coordinates null.
     */
    public Location(String address, String locality) {
        this.address = address;
        this.locality = locality;
    }

    /**
     * Lets Gson create the object before filling its fields.
     */
    public Location() {
    }

    public String getAddress() {
        return address;
    }

    public String getLocality() {
        return locality;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
