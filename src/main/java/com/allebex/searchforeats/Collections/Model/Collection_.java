/*
 * The inner collection record, whose id, title and image URL Gson reads from collection_id, title
 * and image_url; a missing collection_id reads as 0.
 */
package com.allebex.searchforeats.Collections.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Collection_ {

    @SerializedName("collection_id")
    @Expose
    private int collectionId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public int getCollectionId() {
        return collectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
