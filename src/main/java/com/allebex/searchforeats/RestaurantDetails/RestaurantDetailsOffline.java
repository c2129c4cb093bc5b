/*
 * Shows one saved restaurant's details using only values passed in the launching Intent, with
 * nothing loaded from the network. onCreate sets the layout, then initViews finds each view and
 * fills it from the Intent extras, then the status bar is tinted. The extra keys must match those
 * the caller puts, such as "restName" and "rate".
 */
package com.allebex.searchforeats.RestaurantDetails;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allebex.searchforeats.R;

public class RestaurantDetailsOffline extends AppCompatActivity {
    TextView restName, resCuisines, resNumOfViews, resCurrency, resPriceFor2,
            resWorkTime, resOpenOrClose, resPhone, resLocationDetails, resURL, resHighlights;
    RatingBar resRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_details_offline);
        initViews();
        statusBarColor();
    }

    private void initViews(){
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
        resHighlights = findViewById(R.id.res_highlights);

        // The URL and open/closed fields have no saved data on this screen, so they are set to
        // empty text.
        resURL.setText("");
        resOpenOrClose.setText("");

        // A missing string extra comes back as null, which a TextView shows as empty text.
        Intent getIntent = getIntent();
        restName.setText(getIntent.getStringExtra("restName"));
        resCuisines.setText(getIntent.getStringExtra("resCuisines"));
        resNumOfViews.setText(getIntent.getStringExtra("resNumOfViews"));
        // Plain concatenation, so a missing currency extra shows as the literal text "Currency :
        // null".
        resCurrency.setText("Currency : " + getIntent.getStringExtra("resCurrency"));
        resPriceFor2.setText(getIntent.getStringExtra("resPriceFor2"));
        resWorkTime.setText(getIntent.getStringExtra("resWorkTime"));
        resPhone.setText(getIntent.getStringExtra("resPhone"));
        resLocationDetails.setText(getIntent.getStringExtra("resLocationDetails"));
        // The default 0f applies when the key is absent or was put with a type other than float,
        // and shows no filled stars.
        float restRate = getIntent.getFloatExtra("rate", 0f);
        resRating.setRating(restRate);
        resHighlights.setText(getIntent.getStringExtra("resHighlights"));
    }

    /**
     * Clearing the translucent flag and enabling system bar background drawing let
     * setStatusBarColor take effect; that call exists only from API 21, hence the version check.
     */
    private void statusBarColor(){
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }
}
