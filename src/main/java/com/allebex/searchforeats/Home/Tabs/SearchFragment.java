/*
 * Shows a searchable list of restaurants near the device, with a row of categories, sort and order
 * spinners, and buttons that open the filter, collections, favourites and map screens. On
 * creation, checking() first confirms that location and internet are available, then fetches
 * categories, looks up the device position and resets the spinners; once a position arrives,
 * getListRestaurant() loads the first 20 results. Each first-page response replaces the shared
 * restaurantItems list and adapter, and the adapter's load-more hook then appends further pages to
 * that list through getListRestaurantMore(). The latitude and longtude fields are shared by every
 * request and every screen opened from here, and the ad callbacks open the target screen once an
 * ad closes.
 */
package com.allebex.searchforeats.Home.Tabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.allebex.searchforeats.Categories.CategoryAdapter;
import com.allebex.searchforeats.Categories.Model.Category;
import com.allebex.searchforeats.Categories.Model.CategoryResponse;
import com.allebex.searchforeats.CheckInternetConnection;
import com.allebex.searchforeats.Collections.CollectionsRes;
import com.allebex.searchforeats.Common.ApiService;
import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.Favourite.FavouriteRestaurants;
import com.allebex.searchforeats.Filter.Filter;
import com.allebex.searchforeats.InterActiveMap.ActiveMap;
import com.allebex.searchforeats.Items.itemAdapter;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.allebex.searchforeats.SavedRestaurants.SavedRes;
import com.allebex.searchforeats.Search.SearchModel.Restaurant;
import com.allebex.searchforeats.Search.SearchModel.SearchResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the tab that holds the search, and passes itself to the first, empty CategoryAdapter
 * built in initViews() as its click listener.
 */
public class SearchFragment extends Fragment implements CategoryAdapter.OnCatClick {

    //RecyclerView
    RecyclerView resturantRecyclerView;
    /**
     * Kept in a field, but only used to set up the restaurant list.
     */
    LinearLayoutManager resturantsLayoutManager;
    RecyclerView categoryRecyclerView;

    //LoadingDialog
    ProgressDialog mLoading;
    //SwipeRefresh
    SwipeRefreshLayout refreshLayout;
    /**
     * Replaced on every successful first-page search; the load-more callbacks and
     * getListRestaurantMore() use whichever adapter is current when they run.
     */
    itemAdapter itemAdapter;
    //Buttons
    Button mFilterBtn;
    Button mCollectionBtn;
    RelativeLayout mInterActiveMap;
    Button mFavBtn;
    //SearchView
    SearchView mSearchView;
    final String EMPTY = "";
    /**
     * Holds the text of the last submitted query; it is not reused by the spinner or category
     * searches.
     */
    String q;

    //FusedLocation
    FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Both values stay 0.0 until a location fix arrives, so any screen opened or search run before
     * that gets 0.0 for both coordinates.
     */
    double latitude;
    double longtude;

    View view;
    InterstitialAd interstitialAdFilter;
    InterstitialAd interstitialAdCollection;
    InterstitialAd interstitialAdFav;
    /**
     * False until the first onResume() has run, so that onResume() does not repeat the startup
     * work done in onCreateView().
     */
    boolean shouldExecuteOnResume;


    //RewardVideo
    RewardedVideoAd mVideoAd;

    //Spinner
    Spinner sortSpinner;
    Spinner orderSpinner;

    /**
     * Belongs to the most recent first-page response; load-more appends to it in place, and its
     * identity tells a delayed load-more whether a newer search has replaced it.
     */
    ArrayList<Restaurant> restaurantItems = new ArrayList<>();
    ArrayList<Category> categoryItems = new ArrayList<>();

    /**
     * Spinner positions map onto these arrays by index; position 0 holds an empty string and never
     * starts a request, so picking "rating" (position 2) sets selectedSort to "rating".
     */
    String[] sortOptions = {"", "cost", "rating", "real_distance"};
    String[] orderOptions = {"", "asc", "desc"};

    /**
     * Both start as null and are only set when a spinner reports a selection, so one spinner's
     * search passes whatever the other spinner last reported.
     */
    String selectedSort;
    String selectedOrder;
    /**
     * Set by a category click and reused by later spinner searches; a search from the text box
     * passes an empty category instead and leaves this value as it is.
     */
    String categoryId = "";

    /**
     * The views must be found and listeners set before checking() runs, because checking() fills
     * the spinners and the category row that initViews() looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_search, container, false);
        shouldExecuteOnResume = false;
        initViews();
        cd = new CheckInternetConnection(getContext());
        // An argument of 1 also asks for the device location, which in turn runs the first
        // restaurant search.
        checking(1);
        return view;
    }

    CheckInternetConnection cd;

    /**
     * Does nothing beyond the dialog that isLocationEnabled() shows when location is off. When
     * location is on, a connection fetches categories and resets both spinners, and i == 1 also
     * looks up the position; without a connection a dialog offers the saved restaurants instead.
     */
    public void checking(int i) {

        if (isLocationEnabled()) {
            if (cd.isConnected()) {
                callCategoriesApi();
                // onResume() passes 0, so a return to this tab refreshes the categories and
                // spinners but keeps the last position and makes no new location request.
                if (i == 1) {
                    getDeviceLocation();
                }
                initOrderSpinner();
                initSortSpinner();
            } else {
                // Choosing "Done" runs checking(1) again, so the dialog keeps coming back until a
                // connection is found or the saved list is opened.
                new AlertDialog.Builder(getContext())
                        .setMessage("No Internet Connection \n" +
                                "Make sure that you have Internet Connection ")
                        .setPositiveButton("Open Saved Restaurants", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getContext(), SavedRes.class));
                            }
                        })
                        .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checking(1);
                            }
                        })
                        .show();
                Toast.makeText(getContext(), "No Internet Connection !", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Pause, resume and destroy are passed on to the rewarded video ad, which was created in
     * initViews() and is tied to this fragment's context.
     */
    @Override
    public void onPause() {
        mVideoAd.pause(getContext());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mVideoAd.destroy(getContext());
        super.onDestroy();
    }

    /**
     * The first resume comes right after onCreateView(), which has already called checking(1);
     * only the second and later resumes run checking(0).
     */
    @Override
    public void onResume() {
        super.onResume();
        mVideoAd.resume(getContext());
        if (shouldExecuteOnResume) { //ensures that this code is not executed when first launched
            checking(0);
        } else {
            shouldExecuteOnResume = true;}
    }



    /**
     * Starts a load only if no ad is ready, so repeated calls from the listener below do not stack
     * requests.
     */
    private void loadRewardVideo() {
        if (!mVideoAd.isLoaded()) {
            mVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the ad if one is ready; otherwise it starts a load, and nothing is shown on this tap.
     */
    private void startRewardVideo() {
        if (mVideoAd.isLoaded()) {
            mVideoAd.show();
        } else {
            loadRewardVideo();
        }
    }

    private void initViews() {

        // Must run before the rewarded and interstitial instances below are created and loaded.
        MobileAds.initialize(getContext(), "YOUR_ADMOB_APP_ID");

        //RewardVideo started
        mVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        // Loading starts before the listener is set on the next line.
        loadRewardVideo();

        mVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            // The map screen opens only after the video closes, and the current coordinates go
            // under the keys "lat" and "lon"; a new ad is then loaded for the next tap.
            @Override
            public void onRewardedVideoAdClosed() {
                Intent intent = new Intent(getContext(), ActiveMap.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longtude);
                startActivity(intent);
                loadRewardVideo();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            // Any load failure triggers another load at once, with no limit on retries.
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                loadRewardVideo();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        //RewardVideo finished

        //InterstitialFilter Started
        interstitialAdFilter = new InterstitialAd(getContext());
        // Each of the three interstitials follows the same pattern: load at once, and when the ad
        // closes, open the target screen with "lat" and "long" extras and load a fresh ad for the
        // next tap.
        interstitialAdFilter.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAdFilter.loadAd(new AdRequest.Builder().build());
        interstitialAdFilter.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getContext(), Filter.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("long", longtude);
                startActivity(intent);
                interstitialAdFilter.loadAd(new AdRequest.Builder().build());
            }
        });
        //InterstitialFilter Finished

        //InterstitialCollection Started
        interstitialAdCollection = new InterstitialAd(getContext());
        interstitialAdCollection.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAdCollection.loadAd(new AdRequest.Builder().build());
        interstitialAdCollection.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getContext(), CollectionsRes.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("long", longtude);
                startActivity(intent);
                interstitialAdCollection.loadAd(new AdRequest.Builder().build());
            }
        });
        //InterstitialCollection Finished

        //InterstitialFav Started
        interstitialAdFav = new InterstitialAd(getContext());
        interstitialAdFav.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAdFav.loadAd(new AdRequest.Builder().build());
        interstitialAdFav.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getContext(), FavouriteRestaurants.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("long", longtude);
                startActivity(intent);
                interstitialAdFav.loadAd(new AdRequest.Builder().build());
            }
        });
        //InterstitialFav Finished

        //SwipeDown
        refreshLayout = view.findViewById(R.id.search_swipe_down);
        //Calling the interface from swipedown library
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Rebuilds the connection checker so that the current network state is read, then
            // reruns the full startup path including the location lookup.
            @Override
            public void onRefresh() {
                cd = new CheckInternetConnection(getContext());
                checking(1);
                // Hides the refresh spinner after one second whatever the state of the requests;
                // the loading dialog from getListRestaurant() tracks the search itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });


        //RecyclerView
        resturantRecyclerView = view.findViewById(R.id.litem_Res_RV);
        // The restaurant list starts with no adapter; one is attached when the first search
        // response arrives.
        resturantsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        resturantRecyclerView.setLayoutManager(resturantsLayoutManager);

        //New recycler View
        categoryRecyclerView = view.findViewById(R.id.litem_Cat_RV);
        // Starts empty so the category row has an adapter before callCategoriesApi() returns and
        // replaces it.
        categoryItems = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(categoryItems, getContext(), this);
        categoryRecyclerView.setAdapter(categoryAdapter);
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(categoriesLayoutManager);

        //Buttons
        mFilterBtn = view.findViewById(R.id.search_fragment_option_btn);
        // The filter, collection and favourites buttons show their interstitial if one is loaded
        // and let its close callback open the screen; otherwise they open the screen straight away
        // with the same extras.
        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAdFilter.isLoaded()) {
                    interstitialAdFilter.show();
                } else {
                    Intent intent = new Intent(getContext(), Filter.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("long", longtude);
                    startActivity(intent);

                }
            }
        });
        mCollectionBtn = view.findViewById(R.id.search_collection_btn);
        mCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAdCollection.isLoaded()) {
                    interstitialAdCollection.show();
                } else {
                    Intent intent = new Intent(getContext(), CollectionsRes.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("long", longtude);
                    startActivity(intent);

                }
            }
        });

        mFavBtn = view.findViewById(R.id.search_fav_btn);
        mFavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAdFav.isLoaded()) {
                    interstitialAdFav.show();
                } else {
                    Intent intent = new Intent(getContext(), FavouriteRestaurants.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("long", longtude);
                    startActivity(intent);

                }
            }
        });
        mSearchView = view.findViewById(R.id.searching_bar);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Reads the query from the view rather than from the argument s; the search uses
                // only the text and the current coordinates, with an empty category and no sort or
                // order.
                q = mSearchView.getQuery().toString();

                getListRestaurant(latitude, longtude,
                        "",null, "",
                        q, null, 20, "",
                        "", "", "", "");
                // Returning false leaves the default submit handling of the SearchView in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        // One dialog is created here and reused by every first-page search.
        mLoading = new ProgressDialog(getContext());


        sortSpinner = view.findViewById(R.id.sort_spinner);
        orderSpinner = view.findViewById(R.id.order_spinner);


        mInterActiveMap = view.findViewById(R.id.map_search_item_view);
        // Unlike the other buttons, the map tile uses the rewarded video: when one is loaded the
        // map opens from onRewardedVideoAdClosed(), otherwise the map opens at once.
        mInterActiveMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoAd.isLoaded()) {
                    startRewardVideo();

                } else {
                    Intent intent = new Intent(getContext(), ActiveMap.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lon", longtude);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on every checking() call, so each return to the tab sets a new adapter and puts the
     * spinner back at position 0.
     */
    private void initSortSpinner() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, sortOptions); //selected item will look like a spinner set from XML
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(adapter);
        // Position 0 also counts as a selection, so the listener runs for it, sets selectedSort to
        // the empty string and sends no request.
        sortSpinner.setSelection(0);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSort = sortOptions[i];
                Log.e("Success", "Form Sort");
                // A non-zero sort starts a new first-page search with the current category and
                // both spinner values, replacing the current list.
                if (sortSpinner.getSelectedItemPosition() != 0) {
                    getListRestaurant(latitude, longtude,
                            categoryId, null, "",
                            "", null, 20, "",
                            "", "", selectedSort, selectedOrder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Mirrors initSortSpinner(): position 0 only records an empty order, and asc or desc starts a
     * new first-page search with the current sort and category.
     */
    private void initOrderSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, orderOptions); //selected item will look like a spinner set from XML
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderSpinner.setAdapter(adapter);
        orderSpinner.setSelection(0);
        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedOrder = orderOptions[i];
                Log.e("Success", "From Order");

                if (orderSpinner.getSelectedItemPosition() != 0) {
                    getListRestaurant(latitude, longtude,
                            categoryId, null, "",
                            "", null, 20, "",
                            "", "", selectedSort, selectedOrder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //FusedLocationProvider
    private void getDeviceLocation() {

        // A fresh client is fetched on every lookup; the last known position is tried first
        // because it answers without waiting for a new fix.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        try {
            mFusedLocationProviderClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                Log.e("Success", "done getting location");
                                Location location = (Location) task.getResult();
                                // The provider can report no last position, for example just after
                                // location was turned on, so a single new fix is requested
                                // instead.
                                if (location == null) {
                                    requestNewLocation();
                                } else {
                                    if (Double.valueOf(location.getLatitude()) != null && Double.valueOf(location.getLongitude()) != null) {
                                        // Stores the position for later searches and screens, then
                                        // runs the first search with 20 results and no filters.
                                        latitude = location.getLatitude();
                                        longtude = location.getLongitude();

                                        getListRestaurant(latitude, longtude,
                                                "", null, "",
                                                "", null, 20, "",
                                                "", "", "", "");
                                    }
                                }

                            } else {
                                // On a failed task the coordinates keep their earlier values and
                                // no search is made.
                                Log.e("Error ", task.getException().toString());
                            }
                        }
                    });
        } catch (SecurityException e) {
            // location permission not granted; nothing is loaded
        }

    }

    /**
     * Asks for exactly one high-accuracy fix as soon as possible; mLocationCallback then stores it
     * and runs the first search.
     */
    private void requestNewLocation() {

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        // With a single update the request ends after one result, so no removal call is needed.
        locationRequest.setNumUpdates(1);

        // initialize a new instance of the Fused Location Provider Client

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        // Results are delivered on the looper of the calling thread; here that is the thread
        // running the completion listener in getDeviceLocation().
        mFusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Does the same as the success branch in getDeviceLocation(): store the fix, then load 20
     * unfiltered results.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            if (Double.valueOf(mLastLocation.getLatitude()) != null && Double.valueOf(mLastLocation.getLongitude()) != null) {
                latitude = mLastLocation.getLatitude();
                longtude = mLastLocation.getLongitude();
                getListRestaurant(latitude, longtude, "",
                        null, "", "", null, 20 , "", "", "", "", "");
            }

        }
    };

    //Categories
    CategoryAdapter categoryAdapter;

    /**
     * The response replaces both categoryItems and the adapter, so a refresh or resume rebuilds
     * the whole category row.
     */
    private void callCategoriesApi() {

        //Create retrofit object

        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<CategoryResponse> call = apiService.getAllCatigories();
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // an error status has no body; the row stays as it is, as on a failure
                if (!response.isSuccessful()) return;
                // The categories from the response replace the current list, and the adapter built
                // next wraps it.
                categoryItems = response.body().getCategories();
                categoryAdapter = new CategoryAdapter(categoryItems, getContext(), new CategoryAdapter.OnCatClick() {
                    @Override
                    public void onItemClick(int position) {
                        // Turns the clicked position into a one-based id, so the first category
                        // (position 0) becomes "1"; the value is kept for the spinner searches.
                        categoryId = String.valueOf(position + 1);
                        getListRestaurant(latitude, longtude,
                                categoryId + "", null, "",
                                "", null, 20, "",
                                "", null, "", "");
                    }
                });
                categoryRecyclerView.setAdapter(categoryAdapter);
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // On failure the row keeps its earlier adapter, which is empty before the first
                // success.
                Log.e("fail", t.getMessage());
            }
        });
    }

    /**
     * Only the adapter built in initViews() reports here; once categories load, clicks go to the
     * listener created in callCategoriesApi().
     */
    @Override
    public void onItemClick(int position) {
    }

    /**
     * Loads the first page of results with the given filters and shows the loading dialog until it
     * arrives. The load-more hook it installs keeps every argument, so each later page repeats the
     * same filters with only the start index moved on.
     */
    private void getListRestaurant(double latitude, double longtude, String categoryID,
                                   Integer entityID, String entityType, String querySearchWord, Integer startIndex,
                                   Integer maxNumOfResults, String cuisinesIDsSepByComma, String establishmentID,
                                   String collectionID, String sortType, String orderTypeAscDesc) {
        //Create retrofit object
        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);

        Call<SearchResponse> call = apiService.getRestaurants(latitude, longtude,
                categoryID, entityID,
                entityType, querySearchWord, startIndex,
                maxNumOfResults, cuisinesIDsSepByComma, establishmentID,
                collectionID, sortType, orderTypeAscDesc);

        // The dialog is dismissed only after a successful response. Otherwise the user closes it
        // by touching outside, which is allowed below.
        mLoading.setTitle("Loading...");
        mLoading.setMessage("Please Wait");
        mLoading.show();
        mLoading.setCanceledOnTouchOutside(true);

        // A failed or unsuccessful response leaves the earlier list and adapter on screen.
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", response.body().getResultsFound().toString());
                    Log.e("Success", latitude + "");
                    Log.e("Success", longtude + "");
                    // The list from the response becomes the shared list; any load-more still
                    // pending on the old list sees the change and stops.
                    restaurantItems = response.body().getRestaurants();
                    // A new adapter is built for each first-page response, so the scroll position
                    // starts at the top.
                    itemAdapter = new itemAdapter(resturantRecyclerView, restaurantItems, getContext(), latitude, longtude);

                    // A tap on a restaurant opens its details screen with the id under "resID";
                    // the option action does nothing here.
                    itemAdapter.setOnResClickListener(new itemAdapter.OnResClickListener() {
                        @Override
                        public void onItemClicked(String resId) {
                            Intent intent = new Intent(getContext(), RestaurantDetails.class);
                            intent.putExtra("resID", resId);
                            startActivity(intent);
                        }

                        @Override
                        public void onOptionClicked(String resId) {
                        }
                    });
                    resturantRecyclerView.setAdapter(itemAdapter);
                    // The adapter calls onLoadMore(); the next call is allowed only after
                    // getListRestaurantMore() calls setLoaded() on it.
                    itemAdapter.setLoadMoreData(new itemAdapter.LoadMoreData() {
                        @Override
                        public void onLoadMore() {
                            Log.e("Success", "The Size Now is " + restaurantItems.size());
                            // Load-more continues only while the list holds fewer than 100 items
                            // and fewer than the result count the first page reported. With 20
                            // per page, at most five pages are fetched, so requests go out at
                            // sizes 20, 40, 60 and 80. The count is read from the first-page
                            // response, not from later pages.
                            if (restaurantItems.size() < 100 && restaurantItems.size() < response.body().getResultsFound().intValue()) {
                                // null item shows the loading row
                                restaurantItems.add(null);
                                // Announces only the placeholder row, so the list shows the
                                // loading row at its end during the two-second wait.
                                itemAdapter.notifyItemInserted(restaurantItems.size() - 1);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A newer search has replaced the list meanwhile; it pages
                                        // on its own.
                                        if (restaurantItems != response.body().getRestaurants()) return;
                                        // Removes the placeholder before the size is read, so the
                                        // start index equals the number of real items, for example
                                        // 20 after the first page.
                                        restaurantItems.remove(restaurantItems.size() - 1);
                                        itemAdapter.notifyItemRemoved(restaurantItems.size());
                                        getListRestaurantMore(latitude, longtude, categoryID,
                                                entityID, entityType, querySearchWord,
                                                restaurantItems.size(),
                                                maxNumOfResults, cuisinesIDsSepByComma, establishmentID,
                                                collectionID, sortType, orderTypeAscDesc);
                                        // This runs as soon as the request is queued, not when it
                                        // returns. The appended items are announced, and the next
                                        // page allowed, in getListRestaurantMore once it returns.
                                        itemAdapter.notifyDataSetChanged();
                                    }
                                }, 2000);
                            } else {
                                // Reached once the list holds 100 items or all the reported
                                // results; the adapter is not marked loaded on this path.
                                Toast.makeText(getContext(), "load data comleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Closes the dialog only after the new adapter and its hooks are in place.
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                Log.e("Faild", t.getMessage());

            }
        });
    }

    /**
     * Fetches the next page and appends it to the current restaurantItems, then marks the adapter
     * loaded so that scrolling can ask for another page.
     */
    void getListRestaurantMore(double latitude, double longtude, String categoryID,
                                   Integer entityID, String entityType, String querySearchWord, Integer startIndex,
                                   Integer maxNumOfResults, String cuisinesIDsSepByComma, String establishmentID,
                                   String collectionID, String sortType, String orderTypeAscDesc )
    {
        //Create retrofit object
        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);

        Call<SearchResponse> call = apiService.getRestaurants(latitude, longtude,
                categoryID, entityID,
                entityType, querySearchWord, startIndex,
                maxNumOfResults, cuisinesIDsSepByComma, establishmentID,
                collectionID, sortType, orderTypeAscDesc);

        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", response.body().getResultsFound().toString());
                    Log.e("Success", latitude + " More");
                    Log.e("Success", longtude + "More");
                    // Items are added to the shared list in place, so the adapter built in
                    // getListRestaurant(), which holds this list, shows them after the next
                    // notify.
                    restaurantItems.addAll(response.body().getRestaurants());
                    itemAdapter.notifyDataSetChanged();
                }
                // Called on an unsuccessful response too, so a failed page does not leave the
                // adapter stuck in its loading state.
                itemAdapter.setLoaded();


            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                Log.e("Faild", t.getMessage());
                // Also clears the loading state after a network failure, so the next scroll can
                // try the same page again.
                itemAdapter.setLoaded();
            }
        });
    }


    //LocationIsON?
    public boolean isLocationEnabled() {
        // Checks GPS and network providers apart; a provider whose check throws counts as
        // disabled.
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Location counts as on when either provider is enabled; only when both are off does the
        // user get a dialog.
        if (!gps_enabled && !network_enabled) {
            // notify user
            new AlertDialog.Builder(getContext())
                    .setMessage("GPS is NOT Enabled")
                    .setPositiveButton("Open GPS Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //Open GPS settings
                            getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checking(1);
                        }
                    })
                    .show();
            // The dialog stays open after this returns; its "Done" button runs checking(1) again,
            // and its other button opens the system location settings.
            return false;
        }
        return true;

    }

}
