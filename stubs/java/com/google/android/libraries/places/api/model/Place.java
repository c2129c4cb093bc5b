// Stand-in for the Places SDK's Place (not the real SDK): name and address; fields not asked for are null.
package com.google.android.libraries.places.api.model;

public final class Place {

    public enum Field {ID, NAME, ADDRESS, LAT_LNG}

    private final String name;
    private final String address;

    public Place(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
