/*
 * Shows one restaurant, chosen by the "resID" intent extra, together with two review lists and a
 * favorite toggle for the signed-in user. onCreate runs initViews first, because every later step
 * relies on what it sets up: resID, the database references, the adapters and the progress dialog.
 * The details and the web reviews arrive through Retrofit callbacks. App users' reviews come from
 * the Firebase "AllReviews" node, and each one is joined with its author's name from "Users". The
 * favorite state is mirrored from the user's "favRes" list and written back whole on each toggle.
 * The detail response fills lat, lon, markerData and restaurantName, which the map, direction and
 * add-review buttons then read. onDestroy removes the two persistent listeners.
 */
package com.allebex.searchforeats.RestaurantDetails;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.allebex.searchforeats.AddReview.AddReviewFragment;
import com.allebex.searchforeats.AddReview.EditingPost;
import com.allebex.searchforeats.AddReview.ReviewDataModel;
import com.allebex.searchforeats.Common.ApiService;
import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.Maps.MapsActivity;
import com.allebex.searchforeats.Maps.MarkerData;
import com.allebex.searchforeats.Posts.UserPostsAdapter;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.allebex.searchforeats.Reviews.Model.ReviewResponse;
import com.allebex.searchforeats.Reviews.Model.UserReview;
import com.allebex.searchforeats.Reviews.ReviewsAdapter;
import com.allebex.searchforeats.UserProfile.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the click listener for the four buttons wired in initViews, the
 * persistent listener on "AllReviews", and the EasyPermissions callback target.
 */
public class RestaurantDetails extends AppCompatActivity implements View.OnClickListener, Serializable, ValueEventListener, EasyPermissions.PermissionCallbacks {

    /**
     * Used as the log tag throughout, so log lines from this screen are tagged with this text.
     */
    final String TAG = " Success";
    /**
     * Appended as the key query parameter of the static map image URL built in
     * getRestaurantDetails.
     */
    final String BASE_BING_MAPS_API_KEY = "YOUR_BING_MAPS_API_KEY";

    /**
     * resID comes from the intent. name and restaurantName are set only when the detail response
     * succeeds, so they stay null until then.
     */
    String resID, name, restaurantName;
    /**
     * Parsed from the detail response. Until it arrives both stay 0.0, which the direction button
     * would then send as the query.
     */
    double lat, lon;

    AdView BannerResDetails;

    /**
     * Built in the detail callback and passed to MapsActivity as "markerObj". It is null until
     * that callback has run.
     */
    MarkerData markerData;

    ScrollView detailsScrollView;
    FloatingActionButton fab;
    RecyclerView reviewsRecyclerView, UsersreviewsRecyclerView;
    TextView resOpenOrClose, resHighlights, resWorkTime, resPriceFor2, resLocationDetails, resCuisines, resPhone, resURL, restName, resNumOfViews, resCurrency;
    RatingBar resRating;
    Button resDirecBtn, resMapBtn;
    ImageView mapImage, resFavImage;

    private static final int Gallery_Pick = 1;

    SliderView sliderView;
    /**
     * Replaced with a new adapter when the detail response brings a non-empty featured image.
     */
    SliderAdapterExample adapter;

    FirebaseAuth mAuth;
    String currentUserID;

    DatabaseReference userRef;
    ValueEventListener favListener;

    ArrayList<UserReview> reviewResponsesItems;
    ReviewsAdapter reviewsAdapter;
    /**
     * Mirrors whether resID is in favRes. onClick uses it to choose between adding and removing
     * the restaurant.
     */
    boolean hasFav;
    /**
     * The timings string split at each comma. Any space after a comma stays at the start of the
     * next entry.
     */
    String[] times;
    ScrollView mScrollView;

    ProgressDialog mLoading;

    DatabaseReference mUsersRef, mReviewsRef;

     /**
      * Image URLs for the slider. It starts with one default image so the slider has something to
      * show before the details arrive.
      */
     ArrayList<String> mList = new ArrayList<>();

    static ArrayList<String> restaurantsIDs = new ArrayList<>();
    /**
     * Local copy of the user's favRes list. It is refilled by the user listener and written back
     * whole by the favorite button.
     */
    ArrayList<String> resIDsFromFirebase = new ArrayList<>();

    /**
     * The options button on review rows is shown only when the signed-in uid equals this value.
     */
    String adminID = "yLSVKZxA67gaA5a2k6TS73GleQJ3";

     UserPostsAdapter userPostsAdapter;
     /**
      * Backs userPostsAdapter. onDataChange empties it and the user lookups refill it.
      */
     ArrayList<ReviewDataModel> reviewsListFromFireBase = new ArrayList<>();
     ReviewDataModel reviewDataModel;
     // counts the changes to AllReviews; only the lookups of the latest one fill the list
     int changes;
     /**
      * Text built up by the detail callback for the highlights and opening-hours views.
      */
     String highlights = "", time = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retaurant_details);

        initViews();

        statusBarColor();
        checkFav();
        getRestaurantDetails();

        isServicesOK();

        getRestaurantReviews();

        showUsersReviews();

    }

    /**
     * Reads resID and sets up every view, reference, adapter and listener the later steps use.
     * getCurrentUser() is dereferenced directly, so a signed-in user is required here.
     */
    private void initViews() {

        resID = getIntent().getStringExtra("resID");

        Log.e("Success",resID);

        BannerResDetails = findViewById(R.id.adViewBannerResDetails);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        BannerResDetails.loadAd(adRequestBanner);

        restName = findViewById(R.id.restaurant_detail_name);
        resCuisines = findViewById(R.id.res_detail_cuisines);
        resCurrency = findViewById(R.id.res_currency);
        resOpenOrClose = findViewById(R.id.res_detail_openORclose);
        resPriceFor2 = findViewById(R.id.res_detail_priceFor2);
        resWorkTime = findViewById(R.id.res_detail_workTime);
        resNumOfViews = findViewById(R.id.res_detail_numOfReveiews);
        resPhone = findViewById(R.id.res_detail_phone);
        resURL = findViewById(R.id.res_detail_url);
        resLocationDetails = findViewById(R.id.location_detail);
        resRating = findViewById(R.id.res_detaial_rating_bar);
        resDirecBtn = findViewById(R.id.direction_btn);
        resMapBtn = findViewById(R.id.map_btn);
        mapImage = findViewById(R.id.map_snapshot);
        resFavImage = findViewById(R.id.detail_res_fav);
        resHighlights = findViewById(R.id.res_highlights);

        fab = findViewById(R.id.add_review_btn);
        mScrollView = findViewById(R.id.details_scroll_view);
        detailsScrollView = findViewById(R.id.details_scroll_view);

        mUsersRef = FirebaseDatabase.getInstance().getReference("Users");
        mReviewsRef = FirebaseDatabase.getInstance().getReference("AllReviews");

        UsersreviewsRecyclerView = findViewById(R.id.users_resviews_RV);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the view's own
        // size, so it can skip relayout of the list view itself.
        UsersreviewsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(RestaurantDetails.this, RecyclerView.VERTICAL, false);
        // With reverseLayout, position 0 sits at the bottom, so the last review added to the list
        // appears at the top. stackFromEnd keeps the items anchored from that end.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        UsersreviewsRecyclerView.setLayoutManager(layoutManager);

        fab.setOnClickListener(this);
        resMapBtn.setOnClickListener(this);
        resDirecBtn.setOnClickListener(this);
        resFavImage.setOnClickListener(this);
        mAuth = FirebaseAuth.getInstance();
        currentUserID = mAuth.getCurrentUser().getUid();

        //reference to the current user's data
        userRef = FirebaseDatabase.getInstance().getReference("Users").child(currentUserID);

        // Default slider image shown until getRestaurantDetails replaces the list contents.
        mList.add("https://gfsstore.com/wp-content/themes/gfsstore.com/images/no_image_available.png");

        sliderView = findViewById(R.id.imageSlider);
        adapter = new SliderAdapterExample(this, mList);
        sliderView.setSliderAdapter(adapter);

        // The slider moves back and forth through mList every 4 seconds, with white and gray
        // indicators.
        sliderView.setIndicatorAnimation(IndicatorAnimations.WORM); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds
        sliderView.startAutoCycle();

        mLoading = new ProgressDialog(this);

        reviewsRecyclerView = findViewById(R.id.res_resviews_RV);
        reviewsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        userPostsAdapter = new UserPostsAdapter(reviewsListFromFireBase, this);
        // Only the admin uid gets the options button, which leads to the edit and delete callbacks
        // below.
        if (currentUserID.equals(adminID)) {
            userPostsAdapter.setHideOptionsButton(false);
        } else {
            userPostsAdapter.setHideOptionsButton(true);
        }

        userPostsAdapter.setOnPostClickListener(new UserPostsAdapter.OnPostClickListener() {
            @Override
            public void onNameClicked(String userID) {

                Intent intent = new Intent(RestaurantDetails.this,UserProfile.class);
                intent.putExtra("userID",userID);
                startActivity(intent);

            }
            @Override
            public void onRestaurantNameClicked(String resID) {

                // Both scroll fields hold the same view from R.id.details_scroll_view, so this
                // scrolls to an offset equal to that view's own top within its parent.
                mScrollView.scrollTo(0,detailsScrollView.getTop());

            }

            @Override
            public void onPostEditClicked(String revKey) {

                // The review is passed to EditingPost only by its database key.
                Intent intent = new Intent(RestaurantDetails.this, EditingPost.class);
                intent.putExtra("revKey",revKey);
                startActivity(intent);

            }
            @Override
            public void onPostDeleteClicked(String revKey,int pos) {

                // The dialog cannot be dismissed by back or an outside touch, so the user must
                // answer Yes or No. No does nothing.
                new AlertDialog.Builder(RestaurantDetails.this)
                        .setMessage("Are you sure you want to delete this review?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes AllReviews/revKey. The persistent listener on AllReviews
                                // then delivers the change.
                                mReviewsRef.child(revKey).removeValue()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                                if (task.isSuccessful()){
                                                    // The list itself is rebuilt by onDataChange, which
                                                    // the "AllReviews" listener has received already, so
                                                    // the row at pos may no longer be the removed one.
                                                    userPostsAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    private void checkFav() {

        // The returned listener is kept so onDestroy can detach it from userRef.
        favListener = userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // If the user node does not exist, the list, the icon and hasFav all keep their
                // previous values.
                if (snapshot.exists()) {

                    // The user listener fires again on every change to the user node, so the
                    // list is refilled from empty to mirror favRes, which is gone once emptied.
                    resIDsFromFirebase.clear();

                    if (snapshot.hasChild("favRes")) {

                        for (DataSnapshot favSnapshot : snapshot.child("favRes").getChildren()) {

                            // Each child of favRes is read as a String, in the order the database
                            // returns the children.
                            String rID = favSnapshot.getValue(String.class);
                            resIDsFromFirebase.add(rID);

                        }
                    }

                    // For example, with favRes ["12", "40"] and resID "40", indexOf gives 1, so
                    // the filled heart is shown and hasFav becomes true. With resID "7" it gives
                    // -1 and the outline is shown.
                    if (resIDsFromFirebase.indexOf(resID) >= 0) {
                        resFavImage.setBackground(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
                        hasFav = true;
                    } else {
                        resFavImage.setBackground(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
                        hasFav = false;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    private void showUsersReviews() {

        // The activity's own onDataChange receives the current AllReviews data once right away and
        // again on every later change, until onDestroy removes it.
        mReviewsRef.addValueEventListener(RestaurantDetails.this);

    }


    /**
     * Fetches the web reviews for this restaurant. resID is parsed as an int, so a non-numeric id
     * throws NumberFormatException before any request is sent.
     */
    private void getRestaurantReviews() {

        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<ReviewResponse> reviewsData = apiService.getReviewsData(Integer.parseInt(resID), 0, 0);

        reviewsData.enqueue(new Callback<ReviewResponse>() {
            @Override
            public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {

                if (response.isSuccessful()){
                    Log.e("Success","The Number of Reviews "+response.body().getReviewsCount());
                    // A new ReviewsAdapter is built on each successful response. It takes whatever
                    // restaurantName holds at that moment, which may still be null if the detail
                    // response has not come in.
                    reviewResponsesItems = response.body().getUserReviews();
                    reviewsAdapter = new ReviewsAdapter(reviewResponsesItems,restaurantName,RestaurantDetails.this);
                    reviewsRecyclerView.setAdapter(reviewsAdapter);
                }
            }

            @Override
            public void onFailure(Call<ReviewResponse> call, Throwable t) {
                Log.e("Failed","Error"+t.getMessage());
            }
        });

    }

    /**
     * Makes the status bar opaque and gives it main_color. The color call exists only from
     * Lollipop on, so older versions keep the default.
     */
    private void statusBarColor(){

        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(RestaurantDetails.this, R.color.main_color));
        }

    }

    /**
     * Shows the progress dialog, then requests the restaurant details and fills every detail view
     * from the response body.
     */
    private void getRestaurantDetails() {


        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<RestaurantResponse> restaurantData = apiService
                .getRestaurantData(resID);

        mLoading.setTitle("Loading...");
        mLoading.setMessage("Please Wait");
        mLoading.show();
        // Lets the user close the dialog by touching outside it, since some paths never dismiss
        // it.
        mLoading.setCanceledOnTouchOutside(true);

        restaurantData.enqueue(new Callback<RestaurantResponse>() {
            @Override
            public void onResponse(Call<RestaurantResponse> call, Response<RestaurantResponse> response) {
                // an error status has no body, and a closed screen can no longer load images
                if (!response.isSuccessful() || isDestroyed()) return;

                try {

                    // The default image is removed first. A new adapter is set only when the
                    // featured image is non-empty.
                    mList.clear();
                    if (!response.body().getFeaturedImage().equals("")) {
                        mList.add(response.body().getFeaturedImage());
                        adapter = new SliderAdapterExample(RestaurantDetails.this, mList);
                        sliderView.setSliderAdapter(adapter);
                    }

                } catch (NullPointerException e) {
                    Log.e(TAG, "NO Photos :" + e.getMessage());
                }
                restaurantName = response.body().getName();
                restName.setText(response.body().getName());
                resCuisines.setText(response.body().getCuisines());
                resCurrency.setText("Currency : " + response.body().getCurrency());
                resNumOfViews.setText(response.body().getAllReviewsCount() + " Reviews");
                // For example, "A, B" becomes ["A", " B"], which the loop further down joins as
                // "A\n B\n".
                times = response.body().getTimings().split(",");
                resPriceFor2.setText(response.body().getAverageCostForTwo() + " for two persons");
                // The aggregate rating arrives as a string, so a non-numeric value throws
                // NumberFormatException here.
                resRating.setRating(Float.parseFloat(response.body().getUserRating().getAggregateRating()));
                resPhone.setText(response.body().getPhoneNumbers());
                resURL.setText(response.body().getUrl());
                resLocationDetails.setText(response.body().getLocation().getAddress());

                // Replaced a few lines later by the one-entry-per-line version built from times.
                resWorkTime.setText(response.body().getTimings());

                // Each highlight becomes its own "# " line. For example, ["Wifi", "Takeaway"]
                // gives "# Wifi\n# Takeaway\n".
                for (String s : response.body().getHighlights()){

                    highlights += "# "+s+"\n";
                }
                resHighlights.setText(highlights);

                for (String s : times) {

                    time += s + "\n";
                }
                resWorkTime.setText(time);

                // The coordinates are strings in the response and are parsed here. Each of the
                // later uses below parses them again.
                lat = Double.parseDouble(response.body().getLocation().getLatitude());
                lon = Double.parseDouble(response.body().getLocation().getLongitude());
                name = response.body().getName();

                //static map snapshot with a pushpin at the restaurant location
                String IMG_URL = "https://dev.virtualearth.net/REST/V1/Imagery/Map/Road/"
                        + Double.parseDouble(response.body().getLocation().getLatitude()) + "%2C" + Double.parseDouble(response.body().getLocation().getLongitude())
                        + "/18?mapSize=400,250&format=png&pushpin=" + Double.parseDouble(response.body().getLocation().getLatitude())
                        + "," + Double.parseDouble(response.body().getLocation().getLongitude()) + ";46;Hi&key=" + BASE_BING_MAPS_API_KEY;

                // Glide loads the map image asynchronously and ties the request to this activity's
                // lifecycle.
                Glide.with(RestaurantDetails.this).load(IMG_URL).into(mapImage);

                //initialaizing the marker object parameters to pass it to google maps activity
                markerData = new MarkerData(Double.parseDouble(response.body().getLocation().getLatitude()),
                        Double.parseDouble(response.body().getLocation().getLongitude()),
                        response.body().getName(),
                        response.body().getLocation().getAddress(),
                        R.drawable.pin32);

                // The dialog is dismissed only on this path. onFailure and an error status leave it
                // showing, but setCanceledOnTouchOutside(true) lets the user close it.
                mLoading.dismiss();

            }

            @Override
            public void onFailure(Call<RestaurantResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });


    }

    /**
     * When both location permissions are granted, EasyPermissions calls this method again with
     * request code 1111. It then finds the permissions held and opens the map.
     */
    @AfterPermissionGranted(1111)
    private void checkPermmisions() {
        String[] perms = {};
        // Below Jelly Bean the permission array stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, open the map

            Intent intent = new Intent(RestaurantDetails.this, MapsActivity.class);
            // markerData is null if the map button is pressed before the detail response has been
            // handled.
            intent.putExtra("markerObj",markerData);
            startActivity(intent);

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Location Access", 1111, perms);
        }

    }




    @Override
    public void onClick(View view) {
        // Each of the four views wired in initViews has its own case.
        switch (view.getId()) {

            case R.id.map_btn: {
                checkPermmisions();


                break;
            }

            case R.id.direction_btn: {

                // Opens a Google Maps search for lat,lon through ACTION_VIEW, so any app that
                // handles that URL can open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" + lat + "," + lon)));


                break;
            }
            case R.id.add_review_btn: {
                // The add-review dialog gets the restaurant's id and name. The name is null if the
                // details have not loaded yet.
                Bundle bundle = new Bundle();
                bundle.putString("resIDforReview", resID);
                bundle.putString("resNameforReview", restaurantName);
                AddReviewFragment reviewFragment = new AddReviewFragment();
                reviewFragment.setArguments(bundle);
                reviewFragment.show(getSupportFragmentManager(), "");


                break;
            }
            case R.id.detail_res_fav: {

                // The local list is changed first and then written whole over favRes. Once the
                // write succeeds, the user listener in checkFav also fires and rebuilds the list
                // from the database.
                if (!hasFav) {

                    resIDsFromFirebase.add(resID);

                    userRef.child("favRes").setValue(resIDsFromFirebase).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.e("Success", "the res added successfully ");
                                resFavImage.setBackground(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
                                hasFav = true;
                            } else
                                Log.e("Failed", task.getException().toString());
                        }
                    });

                } else {
                    // remove(Object) takes out only the first matching id.
                    resIDsFromFirebase.remove(resID);

                    userRef.child("favRes").setValue(resIDsFromFirebase).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.e("Success", "the res deleted successfully ");
                                resFavImage.setBackground(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
                                hasFav = false;
                            } else
                                Log.e("Failed", task.getException().toString());
                        }

                    });

                }

                break;
            }

        }

    }

    /**
     * Request code passed with the Play Services error dialog.
     */
    private static final int ERROR_DIALOG_REQUEST = 9001;

    /**
     * Returns true only when Google Play Services is available. A user-fixable problem shows the
     * library's error dialog, and any other problem shows a toast. Both of these return false.
     */
    public boolean isServicesOK() {

        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (availability == ConnectionResult.SUCCESS) {
            //user can make map requests
            return true;

        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(availability)) {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, availability, ERROR_DIALOG_REQUEST);

            dialog.show();

        } else {
            Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {

        // The old rows are cleared and the adapter notified before the lookups start, so reviews
        // from an earlier snapshot do not linger.
        reviewsListFromFireBase.clear();
        userPostsAdapter.notifyDataSetChanged();
        final int change = ++changes;

        for (DataSnapshot reviewSnapshot : snapshot.getChildren()) {


            // Every review must have resID and currentUserID children. getValue() on a missing
            // child returns null, and toString() would then throw.
            if (reviewSnapshot.child("resID").getValue().toString().equals(resID)){

                String userID =  reviewSnapshot.child("currentUserID").getValue().toString();
                // One single-read lookup per matching review. The lookups finish in any order, so
                // the list follows completion order, not database order.
                mUsersRef.child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot datasnapshotUser) {
                        if (change != changes) return;

                        // The users_* string resources name the child keys for the author's first
                        // name, last name and profile image URL. Each of them must exist.
                        String username = datasnapshotUser.child(getString(R.string.users_firstname)).getValue().toString()+" "+
                                datasnapshotUser.child(getString(R.string.users_lastname)).getValue().toString();
                        String userProfileUrl = datasnapshotUser.child(getString(R.string.users_profileimage_url)).getValue().toString();

                        // The snapshot captured from the loop is turned into a model and then
                        // given the author's name and photo.
                        reviewDataModel = reviewSnapshot.getValue(ReviewDataModel.class);
                        reviewDataModel.setUserName(username);
                        reviewDataModel.setUserProfileUrl(userProfileUrl);

                        reviewsListFromFireBase.add(reviewDataModel);
                        userPostsAdapter.notifyDataSetChanged();

                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


            }

        }


       // user lookups are asynchronous, so the list is shown after a short delay
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {

               // The adapter is attached here, not in initViews, so user reviews first appear once
               // the 800 ms delay has passed; a lookup that ends later notifies it itself.
               userPostsAdapter.notifyDataSetChanged();
               UsersreviewsRecyclerView.setAdapter(userPostsAdapter);
               Log.e(TAG, "onDataChange: OUT "+reviewsListFromFireBase.size() );

           }
       },800);

    }

    /**
     * Read errors on AllReviews are ignored, and the list keeps its last contents.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    /**
     * A denial leaves the screen as it is, and the map does not open.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Detaches the AllReviews listener and the favorites listener, so neither one updates this
     * screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReviewsRef.removeEventListener(this);
        userRef.removeEventListener(favListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hands the answer to EasyPermissions, which then runs the @AfterPermissionGranted method
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
