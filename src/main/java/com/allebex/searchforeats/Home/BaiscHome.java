/*
 * Hosts the main screen: a tab strip over a view pager with the Search, Home, Activity, Calendar
 * and More fragments, a banner ad, and a location permission request. onCreate runs setup in a
 * fixed order, and getNotifications must come after initViews because it uses the userRef that
 * initViews sets. The events listener reads the signed-in user's events node. For each future
 * event it sets a wake-up alarm that broadcasts to AlarmRecever with the event text, and
 * AlarmRecever shows the notification. The listener is detached in onDestroy, and leaving needs
 * two back presses within two seconds.
 */
package com.allebex.searchforeats.Home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.allebex.searchforeats.Calendar.Event;
import com.allebex.searchforeats.CheckInternetConnection;
import com.allebex.searchforeats.Home.Tabs.ActivityFragment;
import com.allebex.searchforeats.Home.Tabs.CalendarFragment;
import com.allebex.searchforeats.Home.Tabs.HomeFragment;
import com.allebex.searchforeats.Home.Tabs.MoreFragment;
import com.allebex.searchforeats.Home.Tabs.SearchFragment;
import com.allebex.searchforeats.R;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaiscHome extends AppCompatActivity   {

    BottomNavigationView bottomNavigationView;
    /**
     * Tab icon resources in tab order; entry i is set on tab i.
     */
    ArrayList<Integer> icons = new ArrayList<>();
    TabLayout mTabLayout;
    ViewPagerAdapter mViewPagerAdapter;
    ViewPager mViewPager;
    private Toast backToast;
    /**
     * Time of the last back press that showed the exit toast; it is 0 until then, so the first
     * press never exits.
     */
    private long backPressedTime;
    NotificationManagerCompat myNotificationManager;
    /**
     * Same id AlarmRecever builds its notifications with; the channel itself is created here.
     */
    private static final String CHANNEL_ID = "Events";
    private static final int NOTIFICATION_ID = 1;
    AdView bannerAdView;
    DatabaseReference userRef;
    /**
     * Kept so onDestroy can detach the exact listener getNotifications added.
     */
    ValueEventListener eventsListener;
    String currentUserID;
    FirebaseAuth mAuth;
    CheckInternetConnection cd;
    Button mClickMe;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baisc_home);

        cd = new CheckInternetConnection(BaiscHome.this);


        statusBarColor();
        checkPermmisions();
        TapsInHome();
        createNotificationChannel();
        initViews();
        // Must follow initViews; called earlier, userRef would still be null.
        getNotifications();

    }






    private void initViews(){
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() returns null when nobody is signed in, so this line throws in that
        // case.
        currentUserID = mAuth.getCurrentUser().getUid();
        // The user's data, including the events node read by getNotifications, sits under
        // Users/<uid>.
        userRef = FirebaseDatabase.getInstance().getReference("Users").child(currentUserID);
        bannerAdView = findViewById(R.id.adViewBannerHome);
        MobileAds.initialize(this, "ADMOB_APP_ID_PLACEHOLDER");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }


    /**
     * The listener stays attached until onDestroy, so every change under the user's node runs the
     * loop again and reschedules each future event. Setting an alarm with an equal PendingIntent
     * replaces the earlier alarm instead of adding a second one.
     */
    private void getNotifications() {
        eventsListener = userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try{
                    // A missing user node or a missing events child leaves nothing to schedule.
                    if (dataSnapshot.exists()){
                        if (dataSnapshot.hasChild("events")) {
                            DataSnapshot eventsSnapshot=dataSnapshot.child("events");
                    for (DataSnapshot data:eventsSnapshot.getChildren()
                    ) {

                                Event event = data.getValue(Event.class);
                                // Past events are skipped because an alarm set for a past time
                                // fires at once; an event at 9:00 read at 10:00 is not scheduled.
                                if (event.getTimeInMillis() > System.currentTimeMillis()) {
                                    alarmWithNotification(event.getTimeInMillis(), event.getData());
                                    Log.e("Success", "onDataChange: For Notifications " + event.getTimeInMillis() + event.getData());
                                }
                            }
                    }
                    }
                }catch (Exception e){
                    Log.e("Success", "onDataChange: "+e.getMessage() );
                }

                }



            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    private void alarmWithNotification(long timeInMillis,String desc) {
        // Explicit intent to AlarmRecever, which reads the "desc" extra as the notification text.
        Intent intent = new Intent(this,AlarmRecever.class);
        intent.putExtra("desc",desc);

        // the event time doubles as request code so each event gets its own alarm; an edited
        // description replaces the extras of the alarm already set for that time
        PendingIntent pending = PendingIntent.getBroadcast(this,(int)timeInMillis,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock epoch milliseconds, matching the stored event time, and
        // wakes the device when the alarm goes off.
        alarmManager.set(AlarmManager.RTC_WAKEUP,timeInMillis,pending);
    }


    /**
     * Runs on every onCreate; creating a channel whose id already exists keeps that channel
     * instead of adding a second one.
     */
    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
          // The visible channel name is the id itself, "Events".
          NotificationChannel  mChannel = new NotificationChannel(CHANNEL_ID,CHANNEL_ID, importance);
            mChannel.setDescription("This is Channel One");

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private void newNav() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment selectedFragment = null;
                switch (item.getItemId()){
                    case R.id.nav_calendar:
                        selectedFragment=new CalendarFragment();
                        break;
                    case R.id.nav_home:
                        selectedFragment= new HomeFragment();
                        break;
                    case R.id.nav_search:
                        selectedFragment= new SearchFragment();
                        break;
                    case R.id.nav_activity:
                        selectedFragment= new ActivityFragment();
                        break;
                    case R.id.nav_more:
                        selectedFragment= new MoreFragment();
                        break;

                }
                return true;
            }
        });
    }

    @AfterPermissionGranted(1111)
    private void checkPermmisions() {
        // Starts empty, so below Jelly Bean there is nothing for hasPermissions to check.
        String[] permissions = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,            //For GPS
                    Manifest.permission.ACCESS_COARSE_LOCATION

            };
        }
        // The request for code 1111 is made only while fine or coarse location is still missing.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "Location Access", 1111, permissions);
        }
    }

    private void statusBarColor(){
        Window window = this.getWindow();

        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed before setStatusBarColor has any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }

    }

    private void TapsInHome() {
        mTabLayout=findViewById(R.id.Hometab);
        mViewPager=findViewById(R.id.view_pager);
        // The order of addFragment calls fixes the tab order (0 Search, 1 Home, 2 Activity, 3
        // Calendar, 4 More), and the icons list below follows that same order.
        mViewPagerAdapter= new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.addFragment(new SearchFragment(),"Search");
        mViewPagerAdapter.addFragment(new HomeFragment(),"Home");
        mViewPagerAdapter.addFragment(new ActivityFragment(),"Activity");
        mViewPagerAdapter.addFragment(new CalendarFragment(),getResources().getString(R.string.cal_txt));
        mViewPagerAdapter.addFragment(new MoreFragment(),"More");
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Builds the tabs from the adapter's titles; the icon loop below must come after it,
        // because the tabs exist only from here on.
        mTabLayout.setupWithViewPager(mViewPager);

        icons.add(R.drawable.ic_search_gray_24dp);
        icons.add(R.drawable.ic_home_gray_24dp);
        icons.add(R.drawable.ic_timeline_gray_24dp);
        icons.add(R.drawable.ic_today_gray_24dp);
        icons.add(R.drawable.ic_menu_gray_24dp);

        // Uses the tab count (5) as the index into icons; if there were more tabs than icons,
        // get(i) would throw.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setIcon(icons.get(i));
        }
        // Tab 0 is already selected before the listener is attached, so no callback tints it and
        // its icon is colored here by hand.
        mTabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_IN);
        // Grey text for unselected tabs, the main color for the selected one.
        mTabLayout.setTabTextColors( getResources().getColor(R.color.gray_color), getResources().getColor(R.color.main_color));

        // From now on each tab change tints the new tab's icon with the main color and turns the
        // old one grey.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.gray_color), PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // A press at 10,000 ms sets backPressedTime; a second press at 11,500 passes 12,000 >
        // 11,500 and exits, while one at 12,500 only shows the toast again.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            // backToast is set by now, because this branch needs a nonzero backPressedTime, which
            // only the else branch sets.
            backToast.cancel();
            super.onBackPressed();
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressedTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the listener from scheduling alarms after the activity is gone.
        userRef.removeEventListener(eventsListener);
    }

}
