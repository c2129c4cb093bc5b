/*
 * Gson maps each key named in @SerializedName to its field, and keys the answer lacks leave that
 * field null. Every value except location, highlights and userRating is kept as a String,
 * including the cost and the review count, so callers format or parse them themselves. All fields
 * but id and url also have setters, so an instance can be built by hand as well as parsed.
 */
package com.allebex.searchforeats.RestaurantDetails.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One restaurant: a search row, the details answer and a nearby restaurant all have this shape.
 */
public class RestaurantResponse {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Nested object parsed into Location, whose coordinates are strings as well.
     */
    @SerializedName("location")
    @Expose
    private Location location;
    @SerializedName("cuisines")
    @Expose
    private String cuisines;
    @SerializedName("timings")
    @Expose
    private String timings;
    /**
     * The raw string as received; it is not converted to a number here.
     */
    @SerializedName("average_cost_for_two")
    @Expose
    private String averageCostForTwo;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * Null rather than empty when the key is missing.
     */
    @SerializedName("highlights")
    @Expose
    private ArrayList<String> highlights;
    /**
     * Nested object whose aggregate rating is itself a string.
     */
    @SerializedName("user_rating")
    @Expose
    private UserRating userRating;
    /**
     * A string, not a number; parse it before comparing or summing.
     */
    @SerializedName("all_reviews_count")
    @Expose
    private String allReviewsCount;
    /**
     * Held as one string; nothing here splits it into separate numbers.
     */
    @SerializedName("phone_numbers")
    @Expose
    private String phoneNumbers;
    /**
     * The image address as a plain string, null when absent.
     */
    @SerializedName("featured_image")
    @Expose
    private String featuredImage;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getCuisines() {
        return cuisines;
    }

    public void setCuisines(String cuisines) {
        this.cuisines = cuisines;
    }

    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public String getAverageCostForTwo() {
        return averageCostForTwo;
    }

    public void setAverageCostForTwo(String averageCostForTwo) {
        this.averageCostForTwo = averageCostForTwo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<String> getHighlights() {
        return highlights;
    }

    /**
     * Stores the given list without copying it; later changes to that list show here.
     */
    public void setHighlights(ArrayList<String> highlights) {
        this.highlights = highlights;
    }

    public UserRating getUserRating() {
        return userRating;
    }

    public void setUserRating(UserRating userRating) {
        this.userRating = userRating;
    }

    public String getAllReviewsCount() {
        return allReviewsCount;
    }

    public void setAllReviewsCount(String allReviewsCount) {
        this.allReviewsCount = allReviewsCount;
    }

    public String getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(String phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

}
