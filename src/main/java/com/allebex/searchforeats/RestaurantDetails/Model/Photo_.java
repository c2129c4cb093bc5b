package com.allebex.searchforeats.RestaurantDetails.Model;

/**
 * The object under a Photo's "photo" key. Nothing reads its fields.
 */
public class Photo_ {
}
