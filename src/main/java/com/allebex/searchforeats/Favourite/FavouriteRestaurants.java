/*
 * Watches the user's favRes list and, on every change, empties the screen and makes one API call
 * per stored id. Each reply becomes a Restaurant added, as it arrives, to restaurantItems, the
 * list itemAdapter draws from. Rows therefore appear in reply order, not stored order. An id whose
 * call fails or returns an error is simply left out. initViews must run before getFavourites,
 * because it creates the adapter and userRef that the listener uses.
 */
package com.allebex.searchforeats.Favourite;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.allebex.searchforeats.Common.ApiService;
import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.Items.itemAdapter;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.allebex.searchforeats.Search.SearchModel.Restaurant;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the restaurants whose ids the user keeps under Users/<uid>/favRes, each fetched from the
 * API. Tapping one opens RestaurantDetails.
 */
public class FavouriteRestaurants extends AppCompatActivity {

    RecyclerView favResRecyclerView;
    itemAdapter itemAdapter;
    /**
     * Shared with itemAdapter by reference; every change to it here is followed by a notify call.
     */
    ArrayList<Restaurant> restaurantItems = new ArrayList<>();
    ImageView backBtn;

    FirebaseAuth mAuth;
    String currentUserID;
    DatabaseReference userRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_restaurants);
        initViews();
        statusBarColor();
        getFavourites();
    }

    private void initViews() {
        favResRecyclerView = findViewById(R.id.fav_Res_RV);
        favResRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // distances from the device's location, which the Search tab hands on
        itemAdapter = new itemAdapter(favResRecyclerView, restaurantItems, this,
                getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("long", 0));
        // A tap on a row opens the details screen with the id under the extra "resID"; the option
        // button does nothing on this screen.
        itemAdapter.setOnResClickListener(new itemAdapter.OnResClickListener() {
            @Override
            public void onItemClicked(String resId) {
                Intent intent = new Intent(FavouriteRestaurants.this, RestaurantDetails.class);
                intent.putExtra("resID", resId);
                startActivity(intent);
            }

            @Override
            public void onOptionClicked(String resId) {
            }
        });
        favResRecyclerView.setAdapter(itemAdapter);

        backBtn = findViewById(R.id.back_btn_fav);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAuth = FirebaseAuth.getInstance();
        // Needs a signed-in user; getCurrentUser returns null otherwise.
        currentUserID = mAuth.getCurrentUser().getUid();
        userRef = FirebaseDatabase.getInstance().getReference("Users").child(currentUserID);
    }

    private void getFavourites() {
        // Unlike a single read, addValueEventListener stays registered, so any later edit to
        // favRes rebuilds this list while the activity lives.
        userRef.child("favRes").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Fires again after each change to favRes, so the list is rebuilt from empty.
                restaurantItems.clear();
                // Notifying right after the clear empties the rows even when no favourites remain
                // and the loop below adds nothing.
                itemAdapter.notifyDataSetChanged();
                for (DataSnapshot data : snapshot.getChildren()) {
                    // Each child holds one restaurant id as a string.
                    getRestaurant(data.getValue(String.class));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void getRestaurant(String resID) {
        // create builds a new proxy on each call, while WebServiceClient makes the Retrofit
        // instance itself only once.
        ApiService apiService = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<RestaurantResponse> call = apiService.getRestaurantData(resID);
        // WebServiceClient posts callbacks to the main thread, so the list and the adapter are
        // changed on the UI thread.
        call.enqueue(new Callback<RestaurantResponse>() {
            @Override
            public void onResponse(Call<RestaurantResponse> call, Response<RestaurantResponse> response) {
                // An error reply is dropped without a log; only failed calls reach onFailure
                // below.
                if (response.isSuccessful()) {
                    Log.e("Success", "Favourite " + response.body().getName());
                    // Converts the detail response into the Restaurant row type that itemAdapter
                    // draws.
                    restaurantItems.add(new Restaurant(response.body()));
                    itemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<RestaurantResponse> call, Throwable t) {
                Log.e("Faild", t.getMessage());
            }
        });
    }

    /**
     * Clears the translucent flag and lets the window draw the bar background, which
     * setStatusBarColor needs; the color call exists only from Lollipop on.
     */
    private void statusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }
}
