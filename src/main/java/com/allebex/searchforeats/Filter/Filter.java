/*
 * Shows restaurants near a location passed in the starting intent, narrowed by a cuisine and an
 * establishment type picked from two spinners. On creation both option lists are fetched through
 * Retrofit, and each spinner gets a trailing blank entry that stands for no filter. Selecting an
 * entry stores the matching ID in a shared field. The filter button sends those IDs with the
 * location to the restaurant search, which replaces the list with a first page of 20 and installs
 * a load-more hook. Each later page is requested with the current list size as its start offset
 * and appended to the same list.
 */
package com.allebex.searchforeats.Filter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Common.ApiService;
import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.Cuisines.Cuisine;
import com.allebex.searchforeats.Cuisines.CuisinesResponse;
import com.allebex.searchforeats.Establishments.Establishment;
import com.allebex.searchforeats.Establishments.EstablishmentsResponse;
import com.allebex.searchforeats.Items.itemAdapter;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.allebex.searchforeats.Search.SearchModel.Restaurant;
import com.allebex.searchforeats.Search.SearchModel.SearchResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Filter extends AppCompatActivity {

    /**
     * Passed for the string search parameters this screen leaves unset, and stored as the ID when
     * a blank spinner entry is chosen.
     */
    final String EMPTY = "";
    RecyclerView resturantRecyclerView;
    itemAdapter itemAdapter;
    /**
     * The first search replaces this with its response's list; later pages and the temporary null
     * loading entry are added to it, so its size serves as the next start offset.
     */
    ArrayList<Restaurant> restaurantItems = new ArrayList<>();

    Spinner mCuisinesSpinner, mEstablishmentsSpinner;
    ProgressDialog mLoading;

    /**
     * Replaced by each spinner data response; spinner position i maps to index i here, which is
     * how the listeners find the ID for a chosen name.
     */
    ArrayList<Cuisine> cuisinesItems = new ArrayList<>();
    ArrayList<Establishment> establishmentItems = new ArrayList<>();

    /**
     * Display names for the spinners, built in the same order as the item lists with one blank
     * entry added at the end.
     */
    ArrayList<String> cuisinesArr,establishmentArr;

    /**
     * Read once from the intent extras and used for the option lookups and for every search; a
     * missing extra gives 0.
     */
    double latitude,longtude;
    /**
     * Null until the matching spinner listener runs, then either an ID as text or EMPTY; the
     * filter button sends whatever is held at the moment of the click.
     */
    String cuisinesID, establishmentID;

    Button filterBtn; ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // read the location before the API calls in initViews use it
        latitude = getIntent().getDoubleExtra("lat", 0);
        longtude = getIntent().getDoubleExtra("long", 0);
        initViews();
        statusBarColor(); // for change the status bar color to same as app
    }

    private void initViews() {
        resturantRecyclerView = findViewById(R.id.filter_Res_RV);
        // Starts with the empty list and zero coordinates so the view has an adapter before any
        // search; the first successful search installs a new adapter in its place.
        itemAdapter = new itemAdapter(resturantRecyclerView, restaurantItems, this, 0, 0);
        resturantRecyclerView.setAdapter(itemAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resturantRecyclerView.setLayoutManager(layoutManager);

        mLoading = new ProgressDialog(this);

        mCuisinesSpinner = findViewById(R.id.cuisines_spinner);
        mEstablishmentsSpinner = findViewById(R.id.establishments_spinner);

        filterBtn = findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start is null and the page size is 20, so this asks for the first page; only the
                // location and the two spinner IDs vary between clicks.
                getListRestaurant(latitude, longtude, EMPTY, null, EMPTY, EMPTY,
                        null, 20, cuisinesID, establishmentID,
                        EMPTY, EMPTY, EMPTY);
            }
        });

        backBtn = findViewById(R.id.back_btn_filter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both requests run asynchronously and independently; a spinner stays without options
        // until its response arrives, and is never filled if the request fails or returns an
        // unsuccessful status.
        callCuisinesApi();
        callEstablishmentApi();

    }

    //======================================== Functions and Methods ===========================================
    // the last spinner entry is a blank one that means "no cuisine filter"
    private void initCuisinesSpinner(final ArrayList<String> data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, data);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCuisinesSpinner.setAdapter(adapter);
        // Starts on the blank last entry. Example: three cuisines give four entries, so index 3 is
        // preselected and maps to EMPTY, while index 1 takes the ID of the second cuisine in
        // cuisinesItems.
        mCuisinesSpinner.setSelection(data.size() - 1);
        mCuisinesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != data.size() - 1) {
                    // Position lines up with cuisinesItems because the names were added in list
                    // order before the blank entry; string concatenation turns the ID into text.
                    cuisinesID = "" + cuisinesItems.get(position).getCuisine().getCuisineId();
                } else {
                    cuisinesID = EMPTY;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    } // end of initCuisinesSpinner method

    // the last spinner entry is a blank one that means "no establishment filter"
    private void initEstablishmentSpinner(final ArrayList<String> data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, data);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEstablishmentsSpinner.setAdapter(adapter);
        // Same scheme as the cuisine spinner: the blank last entry is preselected and maps to
        // EMPTY, and other positions index establishmentItems.
        mEstablishmentsSpinner.setSelection(data.size() - 1);
        mEstablishmentsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != data.size() - 1) {
                    establishmentID = "" + establishmentItems.get(position).getEstablishment().getId();
                } else {
                    establishmentID = EMPTY;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }// end of initEstablishmentSpinner method

    // for get the data from API of Cuisines
    private void callCuisinesApi() {
        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<CuisinesResponse> call = apiService.getCuisinesData(latitude, longtude);

        call.enqueue(new Callback<CuisinesResponse>() {
            @Override
            public void onResponse(Call<CuisinesResponse> call, Response<CuisinesResponse> response) {
                // On a non-success status nothing is filled; Retrofit delivers this callback on
                // the main thread, which lets the spinner be set up directly here.
                if (response.isSuccessful()) {
                    Log.e("Success", "callCuisinesApi Done");
                    // Kept so the selection listener can map a spinner position back to a cuisine
                    // ID.
                    cuisinesItems = response.body().getCuisines();
                    cuisinesArr = new ArrayList<>();
                    for (int i = 0; i < response.body().getCuisines().size(); i++){
                        cuisinesArr.add(cuisinesItems.get(i).getCuisine().getCuisineName());
                    }
                    // The blank entry goes last so its index is data.size() - 1, the value the
                    // selection listener tests for.
                    cuisinesArr.add(" ");
                    initCuisinesSpinner(cuisinesArr);
                    Log.e("Success","The Cuisines Spinner is full");
                }
            }

            @Override
            public void onFailure(Call<CuisinesResponse> call, Throwable t) {
                Log.e("Error", "Faild to get data from callCuisinesApi ");
            }
        });
    }// end of callCuisinesApi method

    private void callEstablishmentApi () {
        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<EstablishmentsResponse> call = apiService.getEstablishmentsData(latitude, longtude);
        call.enqueue(new Callback<EstablishmentsResponse>() {
            @Override
            public void onResponse(Call<EstablishmentsResponse> call, Response<EstablishmentsResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", "callCuisinesApi Done");
                    // Stored for the establishment listener's position lookup, with names
                    // collected in the same order and a blank entry appended.
                    establishmentItems = response.body().getEstablishments();
                    establishmentArr = new ArrayList<>();
                    for (int i = 0; i < response.body().getEstablishments().size(); i++){
                        establishmentArr.add(establishmentItems.get(i).getEstablishment().getName());
                    }
                    establishmentArr.add(" ");
                    initEstablishmentSpinner(establishmentArr);
                    Log.e("Success","The Establishment Spinner is full");
                }
            }

            @Override
            public void onFailure(Call<EstablishmentsResponse> call, Throwable t) {
            }
        });
    }

    // For getting data for recycler view
    private void getListRestaurant(double latitude, double longtude, String categoryID, Integer entityID,
                       String entityType, String querySearchWord, Integer start,
                       Integer maxNumOfResults, String cuisinesIDsSepByComma, String establishmentID,
                       String collectionID, String sortType, String orderTypeAscDesc) {
        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        // Argument order must match ApiService.getRestaurants; the same values, except start, are
        // forwarded to getListRestaurantMore for every later page.
        Call<SearchResponse> call = apiService.getRestaurants(latitude,

                longtude, categoryID, entityID, entityType, querySearchWord, start,
                maxNumOfResults, cuisinesIDsSepByComma, establishmentID, collectionID,
                sortType, orderTypeAscDesc);

        // To make progress
        mLoading.setTitle("Loading...");
        mLoading.setMessage("Please Wait");
        // Shown before the request is queued and dismissed on every response, successful or not,
        // and on failure.
        mLoading.show();
        mLoading.setCanceledOnTouchOutside(true);

        // On response
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", response.body().getResultsFound().toString());
                    Log.e("Success", latitude + "");
                    Log.e("Success", longtude + "");
                    // The works in recycler view
                    restaurantItems = response.body().getRestaurants();
                    // A new adapter is built for each search with the search coordinates and the
                    // same list object that later pages are appended to.
                    itemAdapter = new itemAdapter(resturantRecyclerView, restaurantItems, Filter.this, latitude, longtude);
                    itemAdapter.setOnResClickListener(new itemAdapter.OnResClickListener() {
                        @Override
                        public void onItemClicked(String resId) {
                            // Opens the details screen with the clicked restaurant's ID under the
                            // resID extra.
                            Intent intent = new Intent(Filter.this, RestaurantDetails.class);
                            intent.putExtra("resID",resId);
                            startActivity(intent);
                        }

                        @Override
                        public void onOptionClicked(String resId) {

                        }
                    });
                    resturantRecyclerView.setAdapter(itemAdapter);
                    // Example: with resultsFound 57 and full pages, loads start at 20 and 40; once
                    // the list holds 57 the check fails and only the toast shows.
                    itemAdapter.setLoadMoreData(new itemAdapter.LoadMoreData() {
                        @Override
                        public void onLoadMore() {
                            Log.e("Success", "The Size Now is " + restaurantItems.size());
                            // Paging stops once 100 items are held or the count reaches the total
                            // reported by the first response. With pages of 20, five loads reach
                            // 100 and later scrolls only show the toast.
                            if (restaurantItems.size() < 100 && restaurantItems.size() < response.body().getResultsFound()) {
                                // The null entry is appended and announced as an insertion, then
                                // removed before the request, so it is never counted in the start
                                // offset.
                                restaurantItems.add(null);
                                itemAdapter.notifyItemInserted(restaurantItems.size() - 1);
                                // The next request waits 2000 ms; the null entry is removed at
                                // index size - 1, and the size after removal equals that same
                                // index, so the removal notice points at the right row.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restaurantItems.remove(restaurantItems.size() - 1);
                                        itemAdapter.notifyItemRemoved(restaurantItems.size());
                                        // start is the list size after the null entry is gone,
                                        // e.g. 20 after the first page, so the next page follows
                                        // the last shown item.
                                        getListRestaurantMore(latitude, longtude, categoryID, entityID, entityType,
                                                querySearchWord, restaurantItems.size(),
                                                maxNumOfResults, cuisinesIDsSepByComma, establishmentID,
                                                 collectionID, sortType, orderTypeAscDesc);
                                        itemAdapter.notifyDataSetChanged();
                                    }
                                }, 2000);
                            } else {
                                // Reached when the list holds 100 items or the reported total; no
                                // request is made.
                                Toast.makeText(Filter.this, "load data comleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                mLoading.dismiss();
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                Log.e("Faild", t.getMessage());
                mLoading.dismiss();
            }
        });
    } //end of getListRestaurant method

    /**
     * Requests one further page and appends it to restaurantItems instead of replacing the list;
     * it works on whatever adapter the last successful first-page search installed in itemAdapter.
     */
    void getListRestaurantMore(double latitude, double longtude, String categoryID, Integer entityID,
                               String entityType, String querySearchWord, Integer start,
                               Integer maxNumOfResults, String cuisinesIDsSepByComma, String establishmentID,
                               String collectionID, String sortType, String orderTypeAscDesc) {
        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<SearchResponse> more = apiService.getRestaurants(latitude,
                longtude, categoryID, entityID, entityType, querySearchWord, start,
                maxNumOfResults, cuisinesIDsSepByComma, establishmentID, collectionID,
                sortType, orderTypeAscDesc);
        // on response
        more.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", response.body().getResultsFound().toString());
                    Log.e("Success", latitude + " More");
                    Log.e("Success", longtude + "More");
                    // The works in recycler view
                    restaurantItems.addAll(response.body().getRestaurants());
                    itemAdapter.notifyDataSetChanged();
                }
                // Clears the adapter's loading state once the page is in, so a later scroll can
                // trigger onLoadMore again without asking for the same page twice.
                itemAdapter.setLoaded();
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                Log.e("Faild", t.getMessage());
                // Also cleared on failure, so a failed page can be requested again on a later
                // scroll.
                itemAdapter.setLoaded();

            }
        });
    }// end of getListRestaurantMore method

    //to change status bar color to same as app
    private void statusBarColor() {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists from API 21, so older devices keep their default color
            // while the flag changes above still run.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }// end of statusBarColor
}
