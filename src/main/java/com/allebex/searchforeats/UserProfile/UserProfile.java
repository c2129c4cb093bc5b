/*
 * Shows one user's full name and picture from the Firebase node Users/<userID>. onCreate must call
 * initViews before getUserData, because initViews finds the views and builds userRef from the
 * intent's "userID" extra. getUserData then registers a listener that runs on every change of that
 * node. Each time it runs, it rewrites the name and reloads the picture.
 */
package com.allebex.searchforeats.UserProfile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.allebex.searchforeats.R;

/**
 * Shows the name and picture of the user given by the "userID" extra, read from Users/<userID>.
 */
public class UserProfile extends AppCompatActivity {

    TextView userName;
    ImageView userImage;
    DatabaseReference userRef;
    /**
     * Empty unless the intent supplies "userID"; it becomes the child key under Users.
     */
    String userID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initViews();
        statusBarColor();
        getUserData();
    }

    private void initViews() {
        userName = findViewById(R.id.user_profile_name);
        userImage = findViewById(R.id.user_profile_image);

        Intent mIntent = getIntent();
        // Only a non-null extra replaces the empty default.
        if (mIntent.getStringExtra("userID") != null) {
            userID = mIntent.getStringExtra("userID");
        }
        userRef = FirebaseDatabase.getInstance().getReference("Users").child(userID);
    }

    private void getUserData() {
        // A lasting listener rather than a single read, so later edits to the user node refresh
        // the screen.
        userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node is absent, the views keep whatever the layout shows.
                if (snapshot.exists()) {
                    // Joins first and last name with one space, so "A" and "B" become "A B". The
                    // three child keys come from string resources, and each child must be present,
                    // because toString is called on its value.
                    String name = snapshot.child(getString(R.string.users_firstname)).getValue().toString() + " " +
                            snapshot.child(getString(R.string.users_lastname)).getValue().toString();
                    String profileUrl = snapshot.child(getString(R.string.users_profileimage_url)).getValue().toString();
                    Log.e("Success", "onDataChange: UserProfile " + name);
                    userName.setText(name);

                    // The literal "none" marks a user without a picture, who gets the bundled
                    // avatar drawable instead.
                    if (profileUrl.equals("none")) {
                        Glide.with(UserProfile.this).load(R.drawable.avatar).into(userImage);
                    } else {
                        Glide.with(UserProfile.this).load(profileUrl).into(userImage);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void statusBarColor() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));

    }
}
