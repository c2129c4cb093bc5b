/*
 * Data holder for one review, with a getter and setter per field so Firebase can map it to and
 * from a database node by property name; the empty constructor lets Firebase create instances when
 * reading.
 */
package com.allebex.searchforeats.AddReview;

public class ReviewDataModel {

    String reviewKey;
    String resID;
    String resName;
    /**
     * A double, so half-star ratings such as 3.5 keep their fraction.
     */
    double resRate;
    String reviewDate;
    String rateText;
    /**
     * The field name is capitalized, but Firebase takes the property name from getDescription and
     * setDescription, so it is stored as "description", the key EditingPost reads.
     */
    String Description;
    /**
     * The spelling reviewImgeURL matches the key EditingPost reads and writes; renaming the getter
     * or setter would change the stored key.
     */
    String reviewImgeURL;
    String currentUserID;
    String userName, userProfileUrl;

    public ReviewDataModel() {
    }


    /**
     * Fills every field except userName and userProfileUrl, which stay null until their setters
     * are called.
     */
    public ReviewDataModel(String reviewKey, String resID, String resName, double resRate, String reviewDate, String rateText, String description, String reviewImgeURL, String currentUserID) {
        this.reviewKey = reviewKey;
        this.resID = resID;
        this.resName = resName;
        this.resRate = resRate;
        this.reviewDate = reviewDate;
        this.rateText = rateText;
        Description = description;
        this.reviewImgeURL = reviewImgeURL;
        this.currentUserID = currentUserID;
    }


    public String getReviewKey() {
        return reviewKey;
    }

    public void setReviewKey(String reviewKey) {
        this.reviewKey = reviewKey;
    }

    public String getResID() {
        return resID;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public double getResRate() {
        return resRate;
    }

    public void setResRate(double resRate) {
        this.resRate = resRate;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getRateText() {
        return rateText;
    }

    public void setRateText(String rateText) {
        this.rateText = rateText;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getReviewImgeURL() {
        return reviewImgeURL;
    }

    public void setReviewImgeURL(String reviewImgeURL) {
        this.reviewImgeURL = reviewImgeURL;
    }

    public String getCurrentUserID() {
        return currentUserID;
    }

    public void setCurrentUserID(String currentUserID) {
        this.currentUserID = currentUserID;
    }

    public String getUserProfileUrl() {
        return userProfileUrl;
    }

    public void setUserProfileUrl(String userProfileUrl) {
        this.userProfileUrl = userProfileUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
