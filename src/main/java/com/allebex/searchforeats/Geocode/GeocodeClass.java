/*
 * Declares an empty public class with no fields or methods.
 */
package com.allebex.searchforeats.Geocode;

public class GeocodeClass{
}
