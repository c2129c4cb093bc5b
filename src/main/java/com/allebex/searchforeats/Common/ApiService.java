/*
 * Retrofit builds a call from each method here. The call requests the GET path relative to the
 * base URL and turns the parameters into query keys, and Gson reads the reply into the given
 * response class. Primitive parameters are always sent, so only boxed values and strings can be
 * left out.
 */
package com.allebex.searchforeats.Common;

import com.allebex.searchforeats.Categories.Model.CategoryResponse;
import com.allebex.searchforeats.Collections.Model.CollectionResponse;
import com.allebex.searchforeats.Cuisines.CuisinesResponse;
import com.allebex.searchforeats.Establishments.EstablishmentsResponse;
import com.allebex.searchforeats.Geocode.LocationModel.LocationResponse;
import com.allebex.searchforeats.Geocode.Model.GeocodeResponse;
import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.allebex.searchforeats.Reviews.Model.ReviewResponse;
import com.allebex.searchforeats.Search.SearchModel.SearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The restaurant web API. A null argument is left out of the request; an empty string means no
 * filter.
 */
public interface ApiService {

    @GET("categories")
    Call<CategoryResponse> getAllCatigories();

    /**
     * lat and lon are always sent; any of the other eleven parameters can be left out.
     */
    @GET("search")
    Call<SearchResponse> getRestaurants(@Query("lat") double lat,
                                        @Query("lon") double lon,
                                        @Query("category") String category,
                                        @Query("entity_id") Integer entityId,
                                        @Query("entity_type") String entityType,
                                        @Query("q") String q,
                                        @Query("start") Integer start,
                                        @Query("count") Integer count,
                                        @Query("cuisines") String cuisines,
                                        @Query("establishment_type") String establishmentType,
                                        @Query("collection_id") String collectionId,
                                        @Query("sort") String sort,
                                        @Query("order") String order);

    @GET("cuisines")
    Call<CuisinesResponse> getCuisinesData(@Query("lat") double lat, @Query("lon") double lon);

    @GET("establishments")
    Call<EstablishmentsResponse> getEstablishmentsData(@Query("lat") double lat, @Query("lon") double lon);

    /**
     * count is an int here, so it is always sent.
     */
    @GET("collections")
    Call<CollectionResponse> getCollections(@Query("lat") double lat, @Query("lon") double lon, @Query("count") int count);

    /**
     * The id goes as text here, while getReviewsData takes it as an int; both become the same
     * res_id query key.
     */
    @GET("restaurant")
    Call<RestaurantResponse> getRestaurantData(@Query("res_id") String resId);

    // count 0 means all reviews
    @GET("reviews")
    Call<ReviewResponse> getReviewsData(@Query("res_id") int resId, @Query("start") int start, @Query("count") int count);

    /**
     * Looks locations up by free text.
     */
    @GET("locations")
    Call<LocationResponse> getLocationByQuery(@Query("query") String query);

    @GET("geocode")
    Call<GeocodeResponse> getGeocode(@Query("lat") double lat, @Query("lon") double lon);
}
