/*
 * Launcher activity that sets its layout, paints the status bar main_color and hands over to
 * BaiscHome at once.
 */
package com.allebex.searchforeats.Splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.R;

/**
 * The launcher. Shows its own layout, opens the home screen and finishes.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusBarColor();
        // Starts the home screen with no delay, so the splash layout is barely seen.
        startActivity(new Intent(Splash.this, BaiscHome.class));
        // Finishing takes the splash off the back stack, so Back on the home screen leaves the app
        // instead of returning here.
        finish();
    }

    private void statusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }
}
