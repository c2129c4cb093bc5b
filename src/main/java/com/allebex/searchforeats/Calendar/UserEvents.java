/*
 * Shows the signed-in user's events for one day passed in the intent, loaded from Firebase
 * Realtime Database under Users/<uid>/events, and lets the user delete one after confirming.
 * initViews registers a value listener on the user node, and its first callback runs copyEvents
 * and then showEvents. These move the events into an off-screen CompactCalendarView, take that
 * day's events from it and bind them to the list. deleteEvent removes the event from listEvents
 * and from the adapter's list, then writes the remaining list back and refreshes the adapter once
 * the write succeeds. onDestroy removes the listener.
 */
package com.allebex.searchforeats.Calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.allebex.searchforeats.R;

import java.util.ArrayList;
import java.util.Date;

public class UserEvents extends AppCompatActivity {

    RecyclerView eventsRecyclerView;
    TextView pageTitle;
    ArrayList<Event> listEvents = new ArrayList<>();
    ArrayList<com.github.sundeepk.compactcalendarview.domain.Event> evsList = new ArrayList<>();
    ArrayList<com.github.sundeepk.compactcalendarview.domain.Event> finalList = new ArrayList<>();
    CompactCalendarView compactCalendarView;
    Date date;
    LinearLayoutManager layoutManager;
    EventsAdapter eventsAdapter;
    FirebaseAuth mAuth;
    String currentUserID;
    DatabaseReference userRef;
    ValueEventListener eventsListener;
    // copies the loaded events into the day's calendar, then lists the clicked day's events
    Runnable copyEvents, showEvents;
    private ProgressDialog mLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_events);
        initViews();
        statusBarColor();

    }

    private void initViews() {
        mLoading = new ProgressDialog(this);
        mLoading.setTitle("Loading...");
        mLoading.setMessage("Please Wait");
        mLoading.show();
        mLoading.setCanceledOnTouchOutside(true);
        pageTitle = findViewById(R.id.page_title_calendar);
        Intent intent = getIntent();
        pageTitle.setText(intent.getStringExtra("header"));
        // If the extra is missing, the fallback -1 gives a date one millisecond before the Unix
        // epoch.
        long dateClicked = intent.getExtras().getLong("dateclicked", -1);
        date = new Date(dateClicked);

        // Built in code instead of being found in the layout; here it only stores events and finds
        // them by day.
        compactCalendarView = new CompactCalendarView(this);
        eventsRecyclerView = findViewById(R.id.eventsRecyclerView);
        eventsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Used together, reverse layout and stack-from-end show the adapter's items in reverse
        // order, last item first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        eventsRecyclerView.setLayoutManager(layoutManager);

        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user, because getCurrentUser() is dereferenced directly.
        currentUserID = mAuth.getCurrentUser().getUid();
        userRef = FirebaseDatabase.getInstance().getReference("Users").child(currentUserID);
        // The listener stays registered until onDestroy and fires again on every change under the
        // user node, rebuilding listEvents each time. If there is no "events" child, listEvents
        // keeps its previous contents. The first answer, however late, lists the day's events.
        eventsListener = userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("events")) {
                    listEvents.clear();
                    for (DataSnapshot dataSnapshot : snapshot.child("events").getChildren()) {
                        // Firebase maps each child of "events" onto an Event through its bean
                        // mapping.
                        Event event = dataSnapshot.getValue(Event.class);
                        listEvents.add(event);
                    }

                }
                // eventsAdapter stays null only until showEvents first runs, so later callbacks,
                // including the one caused by deleteEvent's write, refill listEvents but do not
                // reach the calendar or the list. The Runnable fields are assigned later in
                // initViews, so this relies on the callback arriving after initViews has returned.
                if (eventsAdapter == null) {
                    copyEvents.run();
                    showEvents.run();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Copies what listEvents holds once loaded into evsList and the calendar. Events that
        // change later are not added.
        copyEvents = new Runnable() {
            @Override
            public void run() {
                Log.e("Success", "run: check" + listEvents.size());
                for (Event ev : listEvents) {
                    // Each stored event becomes a calendar-library event that keeps its color,
                    // time in milliseconds and data.
                    com.github.sundeepk.compactcalendarview.domain.Event event = new com.github.sundeepk.compactcalendarview.domain.Event(ev.getColor(), ev.getTimeInMillis(), ev.getData());
                    Log.e("Success", "run: FOR" + event.toString());
                    evsList.add(event);
                    compactCalendarView.addEvent(event);

                }

            }
        };


        // Runs after the copy, so getEvents(date) can see the events added there. The cast
        // requires getEvents to return an ArrayList.
        showEvents = new Runnable() {
            @Override
            public void run() {
                Log.e("Success", "run: " + date);

                // getEvents(date) returns the events the calendar holds for the same day as date.
                finalList = (ArrayList<com.github.sundeepk.compactcalendarview.domain.Event>) compactCalendarView.getEvents(date);


                // The adapter holds the finalList object itself, so removals made in deleteEvent
                // appear after notifyDataSetChanged.
                eventsAdapter = new EventsAdapter(UserEvents.this, finalList);
                eventsAdapter.setOnEventClickListener(new EventsAdapter.OnEventClickListener() {
                    @Override
                    public void onEventDeleteClicked(long timeInMillis) {

                        new AlertDialog.Builder(UserEvents.this)
                                .setMessage("Are you sure you want to delete this event?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteEvent(timeInMillis);
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();

                    }

                    @Override
                    public void onEventEditClicked(long timeInMillis) {

                    }
                });
                eventsRecyclerView.setAdapter(eventsAdapter);
                // The loading dialog is closed only here. If no data arrives, the user can still
                // close it by tapping outside it.
                mLoading.dismiss();

            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, changes under the user node no longer reach listEvents.
        userRef.removeEventListener(eventsListener);
    }

    private void statusBarColor() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));

    }

    private void deleteEvent(long timeInMillis) {
        Log.e("Success", "addEvent: in Delete " );
        // Only the first event whose time matches is removed. For example, two events both at 1000
        // ms lose just the first one. The break ends the loop right after the removal, so
        // iteration never continues over the changed list.
        for (Event ev : listEvents) {
            if (ev.getTimeInMillis() == timeInMillis) {
                listEvents.remove(ev);
                break;
            }
        }

        // Same removal on the adapter's list. evsList and the calendar view keep the event.
        for (com.github.sundeepk.compactcalendarview.domain.Event event : finalList) {
            if (event.getTimeInMillis() == timeInMillis) {
                finalList.remove(event);
                break;
            }
        }



        // setValue replaces the whole "events" node with the remaining list. The local lists have
        // already changed before this write, and only a successful write refreshes the adapter and
        // shows the toast.
        userRef.child("events").setValue(listEvents).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    eventsAdapter.notifyDataSetChanged();
                    Toast.makeText(UserEvents.this, "Deleted...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
