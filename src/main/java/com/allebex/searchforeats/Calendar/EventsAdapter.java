/*
 * Binds the calendar library's Event objects, not this package's Event, to rows that show the
 * event's data as text and its time on a 12-hour clock. Delete and edit taps pass neither a
 * position nor the event. They pass its timeInMillis to the registered OnEventClickListener, which
 * must find the event by that time.
 */
package com.allebex.searchforeats.Calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of one day's events: the text, the time and the delete and edit buttons. It keeps the
 * caller's list, so the caller removes from it and notifies.
 */
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventViewHolder> {
    /**
     * The caller's own list, not a copy; after changing it, the caller must notify the adapter.
     */
    ArrayList<com.github.sundeepk.compactcalendarview.domain.Event> eventsList;
    Context context;
    OnEventClickListener mListener;
    /**
     * Uses a 12-hour clock with the AM/PM marker, so 14:05 shows as 02:05 PM in an English locale.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

    public EventsAdapter(Context context, ArrayList<com.github.sundeepk.compactcalendarview.domain.Event> eventsList) {
        this.context = context;
        this.eventsList = eventsList;
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item, parent, false);
        return new EventViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        com.github.sundeepk.compactcalendarview.domain.Event event = eventsList.get(position);
        // The library holds data as a general object, so toString turns it into the row text.
        holder.eventText.setText(event.getData().toString());
        holder.eventTime.setText(timeFormat.format(new Date(event.getTimeInMillis())));
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        TextView eventText, eventTime, deleteBtn, editBtn;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(R.id.event_text);
            eventTime = itemView.findViewById(R.id.event_time);
            deleteBtn = itemView.findViewById(R.id.event_delete);
            editBtn = itemView.findViewById(R.id.event_edit);

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the row is being removed or the list is being
                    // laid out again. Such taps are dropped, as are all taps made before a
                    // listener is set.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onEventDeleteClicked(eventsList.get(position).getTimeInMillis());
                    }
                }
            });
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onEventEditClicked(eventsList.get(position).getTimeInMillis());
                    }
                }
            });
        }
    }

    /**
     * Both callbacks get the event's time in milliseconds as its identifier, so events at the same
     * millisecond cannot be told apart.
     */
    public interface OnEventClickListener {
        void onEventDeleteClicked(long timeInMillis);

        void onEventEditClicked(long timeInMillis);
    }

    /**
     * Replaces any earlier listener; passing null makes delete and edit taps do nothing.
     */
    public void setOnEventClickListener(OnEventClickListener listener) {
        this.mListener = listener;
    }
}
