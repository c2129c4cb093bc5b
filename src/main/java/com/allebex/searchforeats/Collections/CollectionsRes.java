package com.allebex.searchforeats.Collections;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allebex.searchforeats.Collections.Fragments.CollectionsFragment;
import com.allebex.searchforeats.R;

/**
 * Hosts the collections pages in page_container. The location comes in the "lat" and "long"
 * extras and is kept in static fields that the fragments read.
 */
public class CollectionsRes extends AppCompatActivity {

    static double latitude, longitude;

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections_res);
        // set before the fragment creates its view, which reads them
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("long", 0);
        statusBarColor();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.page_container, new CollectionsFragment())
                .commit();
    }

    private void statusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }
}
