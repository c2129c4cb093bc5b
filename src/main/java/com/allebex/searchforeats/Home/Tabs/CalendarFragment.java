/*
 * Shows a month calendar with a dot for each of the signed-in user's events, read from
 * Users/<uid>/events. A value listener on the user node, attached in initViews and removed in
 * onDestroyView, rebuilds listEvents on every change. getEvents then redraws all the dots from
 * that list. Tapping a day opens UserEvents with the day's time and a month-day header, and the
 * floating button opens AddEventFragment. A loading dialog shown at creation closes once at least
 * one dot is drawn, when the events node is missing, or when the read is cancelled.
 */
package com.allebex.searchforeats.Home.Tabs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.allebex.searchforeats.Calendar.AddEventFragment;
import com.allebex.searchforeats.Calendar.Event;
import com.allebex.searchforeats.Calendar.UserEvents;
import com.allebex.searchforeats.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarFragment extends Fragment {

    TextView monthTitle;
    View view;
    String eventDate = "";
    CompactCalendarView compactCalendarView;
    FloatingActionButton fab;
    final String TAG = "Success";
    long milli;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Full month name, a dash, then the four-digit year, in the default locale.
     */
    SimpleDateFormat format = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
    DatabaseReference userRef;
    ValueEventListener eventsListener;
    FirebaseAuth mAuth;
    ArrayList<Event> listEvents = new ArrayList<>();
    /**
     * The calendar's own Event objects, one per drawn dot; only the day-click log reads it.
     */
    private ArrayList<com.github.sundeepk.compactcalendarview.domain.Event> events = new ArrayList<>();

    String currentUserID;
    private ProgressDialog mLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calendar, container, false);
        initViews();

        // Created after initViews has attached the listener; this works because the listener's
        // callbacks arrive later on the main thread.
        mLoading = new ProgressDialog(getContext());
        mLoading.setTitle("Loading...");
        mLoading.setMessage("Please Wait");
        mLoading.show();
        mLoading.setCanceledOnTouchOutside(true);
        return view;

    }

    private void initViews() {
        mAuth = FirebaseAuth.getInstance();
        currentUserID = mAuth.getCurrentUser().getUid();
        userRef = FirebaseDatabase.getInstance().getReference("Users").child(currentUserID);
        compactCalendarView = view.findViewById(R.id.compactcalendar_view);
        // Weeks in the grid start on Sunday.
        compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);


        monthTitle = view.findViewById(R.id.month_and_year);
        // Titles the month shown at start; onMonthScroll keeps it current afterwards.
        monthTitle.setText(format.format(compactCalendarView.getFirstDayOfCurrentMonth()));


        fab = view.findViewById(R.id.add_event_btn);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = new AddEventFragment();
                fragment.show(getFragmentManager(), "");
            }
        });


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Log.e(TAG, "onCreate: " + sdf.format(cal.getTime()));
        // milli is never assigned, so this asks for the events at time 0; the list only serves as
        // a holder that the listener clears and getEvents refills.
        events = (ArrayList<com.github.sundeepk.compactcalendarview.domain.Event>) compactCalendarView.getEvents(milli);


        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {

                // Header is the full month name, a dash, then the two-digit day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM - dd");
                String header = simpleDateFormat.format(dateClicked);
                Intent intent = new Intent(getContext(), UserEvents.class);
                intent.putExtra("header", header);
                // Passed as epoch milliseconds for UserEvents to match events against.
                intent.putExtra("dateclicked", dateClicked.getTime());
                startActivity(intent);
                Log.e(TAG, "Day was clicked: " + dateClicked + " with events " + events);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                monthTitle.setText(format.format(firstDayOfNewMonth));
            }
        });

        eventsListener = userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // When the user node is missing, nothing is cleared and the loading dialog stays
                // open.
                if (dataSnapshot.exists()) {
                    // Both lists are emptied before refilling, so deleted events disappear instead
                    // of lingering.
                    listEvents.clear();
                    events.clear();
                    if (dataSnapshot.hasChild("events")) {
                        DataSnapshot eventsSnapshot = dataSnapshot.child("events");

                        for (DataSnapshot data : eventsSnapshot.getChildren()
                        ) {

                            Event event = data.getValue(Event.class);
                            listEvents.add(event);

                        }
                        Log.e(TAG, "onDataChange: listelemnts  " + listEvents.size());

                    } else mLoading.dismiss();
                    // with no events left this only clears the dots
                    getEvents();
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                mLoading.dismiss();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userRef.removeEventListener(eventsListener);
    }

    void getEvents() {

        // Clearing first keeps repeated changes from stacking duplicate dots on the same day.
        compactCalendarView.removeAllEvents();
        for (Event e : listEvents)

        {


      com.github.sundeepk.compactcalendarview.domain.Event event =
                    new com.github.sundeepk.compactcalendarview.domain.Event( e.getColor(),e.getTimeInMillis(),e.getData());
            Log.e(TAG, "run: FOR" + event.toString());
            compactCalendarView.addEvent(event);
            events.add(event);
            // Because the dismiss sits inside the loop, it runs only when at least one event
            // exists; dismissing a dialog that is already closed does nothing.
            mLoading.dismiss();
        }


    }

}
