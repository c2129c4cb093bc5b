/*
 * Turns the text and the date and time pickers into one Event. It then reads the user's whole
 * events list once, appends the new event and writes the list back in one setValue. The dialog
 * closes only when that write succeeds; a failed write or a cancelled read leaves it open with
 * nothing saved.
 */
package com.allebex.searchforeats.Calendar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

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
import java.util.Calendar;

/**
 * Dialog that adds one event to the signed-in user's list under Users/<uid>/events. The list is
 * read once, the new event appended and the whole list written back, as UserEvents does.
 */
public class AddEventFragment extends DialogFragment {

    final String TAG = "Success";
    View view;
    EditText eventText;
    DatePicker datePicker;
    TimePicker timePicker;
    Button saveBtn;
    DatabaseReference eventsRef;
    /**
     * Refilled from the database on each save tap, so it holds the stored list plus the new event
     * only for the length of one save.
     */
    ArrayList<Event> listEvents = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_event, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        // Needs a signed-in user; each user has their own events list.
        String currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        eventsRef = FirebaseDatabase.getInstance().getReference("Users").child(currentUserID).child("events");

        eventText = view.findViewById(R.id.add_event_text);
        datePicker = view.findViewById(R.id.add_event_date);
        timePicker = view.findViewById(R.id.add_event_time);
        saveBtn = view.findViewById(R.id.add_event_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEvent();
            }
        });
    }

    /**
     * The text is not checked, so an empty event can be saved.
     */
    private void addEvent() {
        final String text = eventText.getText().toString();
        Calendar cal = Calendar.getInstance();
        // DatePicker months and Calendar months both count from zero, and getCurrentHour gives the
        // hour on a 24-hour clock, so the values pass straight through.
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        // Seconds and milliseconds are zeroed so timeInMillis falls exactly on the minute; two
        // events set to the same minute get the same value.
        cal.set(Calendar.MILLISECOND, 0);
        // Stores the resolved ARGB color int, not the resource id.
        final Event event = new Event(ContextCompat.getColor(getContext(), R.color.main_color), cal.getTimeInMillis(), text);

        eventsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first so a second tap does not append to the list left from the previous
                // tap.
                listEvents.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    listEvents.add(data.getValue(Event.class));
                }
                listEvents.add(event);
                Log.e(TAG, "addEvent: " + listEvents.size());
                // A list is written as children keyed 0, 1, 2 and so on, replacing the whole
                // events node. The list read above must therefore already hold every stored event.
                eventsRef.setValue(listEvents).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
