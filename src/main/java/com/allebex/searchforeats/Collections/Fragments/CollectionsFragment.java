/*
 * Shows the collections near the location held by CollectionsRes in a two-column grid, fetched
 * through the Retrofit ApiService. Tapping a collection stores its id and title in static fields
 * and replaces page_container with RestaurantCollectionsFragment, which reads them through the
 * static getters. The transaction goes on the back stack, so Back returns here. The back button
 * closes the whole host activity.
 */
package com.allebex.searchforeats.Collections.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Collections.CollectionAdapter;
import com.allebex.searchforeats.Collections.CollectionsRes;
import com.allebex.searchforeats.Collections.Model.Collection;
import com.allebex.searchforeats.Collections.Model.CollectionResponse;
import com.allebex.searchforeats.Common.ApiService;
import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionsFragment extends Fragment {

    TextView pageTitle;
    RecyclerView collectionsRecyclerView;
    double longitude, latitude;
    CollectionAdapter collectionAdapter;
    ArrayList<Collection> collectionItems;
    ImageView backBtn;

    View view;
    /**
     * Static so the values outlive this fragment's view and can be read by
     * RestaurantCollectionsFragment. They hold the last tapped collection and stay 0 and null
     * until a tap.
     */
    static int collectionClickedID;
    static String collectionClickedName;

    public static int getCollectionClickedID() {
        return collectionClickedID;
    }
    public static String getCollectionClickedName() {
        return collectionClickedName;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_collections, container, false);
        // initViews must run first because it reads the coordinates that getCollections sends.
        initViews();
        getCollections();
        return view;
    }

    private void initViews() {
        pageTitle = view.findViewById(R.id.page_title);
        pageTitle.setText("Collections");
        // The coordinates are read once here, and the request uses these stored copies.
        latitude = CollectionsRes.getLatitude();
        longitude = CollectionsRes.getLongitude();
        collectionsRecyclerView = view.findViewById(R.id.collection_RV);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity instead of popping a fragment.
                getActivity().finish();
            }
        });

    }

    private void getCollections() {

        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<CollectionResponse> call = apiService.getCollections(latitude, longitude, 20);
        call.enqueue(new Callback<CollectionResponse>() {
            @Override
            public void onResponse(Call<CollectionResponse> call, Response<CollectionResponse> response) {
                // A non-success status returns here without any message.
                if (!response.isSuccessful()) return;
                // The adapter and layout manager are built on each response. An error status, like
                // onFailure, leaves the grid empty.
                collectionItems = response.body().getCollections();
                collectionAdapter = new CollectionAdapter(collectionItems, getContext(), new CollectionAdapter.onCollectionClick() {
                    @Override
                    public void onItemCilck(int collectionItemId,String collectionTitle) {
                        // The static fields must be set before the replacement fragment is
                        // created, because it reads them in its onCreateView.
                        collectionClickedID = collectionItemId;
                        collectionClickedName = collectionTitle;
                        Log.e("Success", "the id is "+ collectionClickedID );
                        Log.e("Success", "the name of collection "+ collectionClickedName );
                        // When Back pops this entry, this fragment's view is recreated, so
                        // onCreateView runs again and fetches the collections anew.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.page_container,new RestaurantCollectionsFragment())
                                .addToBackStack(null)
                                .commit();
                    }
                });


                collectionsRecyclerView.setAdapter(collectionAdapter);
                // Grid with two columns.
                collectionsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

            }

            @Override
            public void onFailure(Call<CollectionResponse> call, Throwable t) {

            }
        });
    }
}
