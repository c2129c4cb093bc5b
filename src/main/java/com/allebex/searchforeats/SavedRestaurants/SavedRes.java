/*
 * Lists restaurants the user saved for offline use and opens a detail screen for a tapped one.
 * onCreate sets up the vertical list and back button, tints the status bar, then loadData reads
 * the saved list from shared preferences into the static savedItems. About 100 ms later, if that
 * list is not empty, an adapter is built over the same list object, and a tap turns the chosen
 * restaurant into Intent extras for RestaurantDetailsOffline. With no saved restaurants no adapter
 * is set and the list stays blank.
 */
package com.allebex.searchforeats.SavedRestaurants;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetailsOffline;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SavedRes extends AppCompatActivity {
    final String TAG = "Success";

    RecyclerView savedResRecyclerView;
    ArrayList<RestaurantResponse> restaurantsItems;

    SavedResturantsAdapter savedResturantsAdapter;
    ImageView backBtn;

    /**
     * Static, so it outlives this activity; loadData replaces it on each onCreate, and the adapter
     * removes entries from this same object.
     */
    public static ArrayList<RestaurantResponse> savedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_res);
        intiViews();
        statusBarColor();
        // Must run before the delayed block below, which reads savedItems.
        loadData();

        // A Handler made with no arguments uses the current thread's looper, here the main thread,
        // so the block runs on the UI thread after the 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty list gets no adapter at all.
                if (savedItems.size() > 0) {

                    // Given savedItems itself, so pos in the callbacks indexes the same list the
                    // adapter shows.
                    savedResturantsAdapter = new SavedResturantsAdapter(savedItems, SavedRes.this);
                    savedResturantsAdapter.setOnResClickListener(new SavedResturantsAdapter.OnResClickListener() {
                        @Override
                        public void onItemClicked(String restaurantId, int pos) {
                            Intent i = new Intent(SavedRes.this, RestaurantDetailsOffline.class);
                            String restName = savedItems.get(pos).getName();
                            String resCuisines = savedItems.get(pos).getCuisines();
                            String resNumOfViews = savedItems.get(pos).getAllReviewsCount();
                            String resWorkTime = savedItems.get(pos).getTimings();
                            String resPriceFor2 = savedItems.get(pos).getAverageCostForTwo();
                            String resCurrency = savedItems.get(pos).getCurrency();
                            String resPhone = savedItems.get(pos).getPhoneNumbers();
                            String resLocationDetails = savedItems.get(pos).getLocation().getAddress();
                            // Each highlight becomes its own line with a "# " prefix, e.g. Wifi
                            // and Takeaway give "# Wifi\n# Takeaway\n"; no highlights leave an
                            // empty string.
                            String resHighlights = "";
                            for (String highlight : savedItems.get(pos).getHighlights()) {
                                resHighlights += "# " + highlight + "\n";
                            }
                            // The rating is stored as text and parsed here, so "4.2" becomes 4.2f;
                            // text that is not a number makes parseFloat throw
                            // NumberFormatException.
                            String rate = savedItems.get(pos).getUserRating().getAggregateRating();
                            float restRate = Float.parseFloat(rate);
                            // These keys must match the ones RestaurantDetailsOffline reads; the
                            // rating is put as a float to match its getFloatExtra.
                            i.putExtra("restName", restName);
                            i.putExtra("resCuisines", resCuisines);
                            i.putExtra("resNumOfViews", resNumOfViews);
                            i.putExtra("resWorkTime", resWorkTime);
                            i.putExtra("resPriceFor2", resPriceFor2);
                            i.putExtra("resCurrency", resCurrency);
                            i.putExtra("resPhone", resPhone);
                            i.putExtra("resLocationDetails", resLocationDetails);
                            i.putExtra("resHighlights", resHighlights);
                            i.putExtra("rate", restRate);
                            startActivity(i);
                        }

                        // Nothing to do here; the adapter opens its own options popup before
                        // calling this.
                        @Override
                        public void onOptionClicked(String restaurantId, int pos) {

                        }
                    });
                    savedResRecyclerView.setAdapter(savedResturantsAdapter);
                    savedResturantsAdapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    /**
     * Finds the list and back button; the back button simply finishes this activity.
     */
    private void intiViews() {
        savedResRecyclerView = findViewById(R.id.saved_Res_RV);
        restaurantsItems = new ArrayList<>();
        backBtn = findViewById(R.id.back_btn_saved);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Vertical, not reversed, so the first saved restaurant is at the top.
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        savedResRecyclerView.setLayoutManager(llm);
    }

    /**
     * Reads the JSON under key "notes" in the private "shared preferences" file; the TypeToken
     * keeps the element type, so Gson builds RestaurantResponse objects rather than maps. A
     * missing key yields null JSON, for which Gson returns null, so the list is reset to empty.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("notes", null);
        Type type = new TypeToken<ArrayList<RestaurantResponse>>() {
        }.getType();
        savedItems = gson.fromJson(json, type);
        if (savedItems == null) {
            savedItems = new ArrayList<>();
        }

    }

    /**
     * Same status bar tint as the detail screen: flags first, then the colour on API 21 and up.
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
