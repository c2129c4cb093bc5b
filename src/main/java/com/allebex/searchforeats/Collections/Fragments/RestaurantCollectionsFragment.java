/*
 * Lists the restaurants in the collection chosen in CollectionsFragment. onCreateView reads the
 * coordinates from the host CollectionsRes and the collection id and title from
 * CollectionsFragment's static getters. It then requests restaurants with only the location and
 * the collection id set. A successful response fills itemAdapter, and tapping a restaurant opens
 * RestaurantDetails with its id under "resID". The back button pops the back stack to the
 * collection grid.
 */
package com.allebex.searchforeats.Collections.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Collections.CollectionsRes;
import com.allebex.searchforeats.Common.ApiService;
import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.Items.itemAdapter;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.allebex.searchforeats.Search.SearchModel.Restaurant;
import com.allebex.searchforeats.Search.SearchModel.SearchResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantCollectionsFragment extends Fragment {

    TextView pageTitle;
    RecyclerView resturantRecyclerView;
    double longitude, latitude;
    itemAdapter itemAdapter;
    ArrayList<Restaurant> restaurantItems=new ArrayList<>();
    ProgressDialog mLoading;
    int collectionID;
    String collectionTitle;
    ImageView backBtn;
 /**
  * Passed for every string filter left unused, and appended to the int id to turn it into a
  * String.
  */
 final   String EMPTY="";

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_restaurant_collections, container, false);

        // The cast requires the host activity to be CollectionsRes, and otherwise throws
        // ClassCastException.
        CollectionsRes activity =(CollectionsRes) getActivity();
        latitude =activity.getLatitude();

        longitude = activity.getLongitude();

        // These are the static values CollectionsFragment set before creating this fragment, or 0
        // and null if none were set.
        collectionID = CollectionsFragment.getCollectionClickedID();
        collectionTitle = CollectionsFragment.getCollectionClickedName();

        // initViews must run before getListRestaurant because it creates mLoading, which the
        // request step shows.
        initViews();
        // Only the location and collection id carry values. For example, id 29 plus EMPTY becomes
        // "29".
        getListRestaurant(latitude, longitude,EMPTY, null, EMPTY, EMPTY, null, null, EMPTY, EMPTY, collectionID+EMPTY, EMPTY,EMPTY);
        return view;
    }


    private void initViews() {
        pageTitle = view.findViewById(R.id.page_title);
        pageTitle.setText(collectionTitle);
        resturantRecyclerView = view.findViewById(R.id.litem_Res_RV);
        mLoading = new ProgressDialog(getContext());
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }
    /**
     * Forwards every argument unchanged and in the same order to ApiService.getRestaurants, then
     * shows the loading dialog and enqueues the call.
     */
    private void getListRestaurant(double latitude,
                                   double longtude,
                                   String categoryID,
                                   @Nullable Integer entityID,
                                   String entityType,
                                   String querySearchWord,
                                   @Nullable Integer start,
                                   @Nullable Integer maxNumOfResults,
                                   String cuisinesIDsSepByComma,
                                   String establishmentID,
                                   String collectionId,
                                   String sortType,
                                   String orderTypeAscDesc) {

        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<SearchResponse> resturantCall = apiService.getRestaurants(latitude, longtude, categoryID, entityID, entityType, querySearchWord, start, maxNumOfResults, cuisinesIDsSepByComma, establishmentID, collectionId, sortType, orderTypeAscDesc);
        mLoading.setTitle("Loading...");
        mLoading.setMessage("Please Wait");
        // The dialog is dismissed only after a successful response. After an error status or a
        // failure it stays up until the user taps outside it.
        mLoading.show();
        mLoading.setCanceledOnTouchOutside(true);

        resturantCall.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

               if (response.isSuccessful()) {
                    Log.e("Success", response.body().getResultsFound().toString());

                    // These log the method parameters, which shadow the fields of the same names
                    // and hold the same values here.
                    Log.e("Success", latitude + "");
                    Log.e("Success", longtude + "");

                    // Replaces the empty list from the field initializer with the response's list.
                    restaurantItems = response.body().getRestaurants();

                    // The adapter also receives the RecyclerView and the request coordinates.
                    itemAdapter = new itemAdapter(resturantRecyclerView, restaurantItems, getContext(),latitude,longtude);
                    itemAdapter.setOnResClickListener(new itemAdapter.OnResClickListener() {
                        @Override
                        public void onItemClicked(String resId) {

                            Intent intent = new Intent(getContext(), RestaurantDetails.class);
                            intent.putExtra("resID", resId);
                            startActivity(intent);
                        }

                        @Override
                        public void onOptionClicked(String name) {

                        }
                    });
                    resturantRecyclerView.setAdapter(itemAdapter);
                    // A new vertical layout manager is attached on each successful response, after
                    // the adapter.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    resturantRecyclerView.setLayoutManager(layoutManager);

                    mLoading.dismiss();
                }

            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                Log.e("Faild", t.getMessage());
            }
        });
    }

}
