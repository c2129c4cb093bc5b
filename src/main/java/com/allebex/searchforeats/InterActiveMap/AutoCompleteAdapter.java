/*
 * Supplies Places autocomplete predictions to an AutoCompleteTextView. It keeps its own prediction
 * list and overrides getCount and getItem to read from that list instead of the ArrayAdapter's
 * storage. The Filter fetches predictions on its background thread by blocking on the Places task;
 * publishResults then swaps the list in on the UI thread. Each row shows a prediction's primary
 * text over its secondary text, and choosing a row puts the full text into the field.
 */
package com.allebex.searchforeats.InterActiveMap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private ArrayList<AutocompletePrediction> mResultList = new ArrayList<>();

    private PlacesClient placesClient;

    AutoCompleteAdapter(Context context, PlacesClient placesClient) {
        // The platform two-line layout provides text1 and text2, and getView fills both.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);

        this.placesClient = placesClient;

    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The super call inflates or reuses the row and sets text1 from the item's toString; the
        // lines below then overwrite both text views.
        View row = super.getView(position, convertView, parent);

       AutocompletePrediction item = getItem(position);

        TextView textView1 = row.findViewById(android.R.id.text1);
        TextView textView2 = row.findViewById(android.R.id.text2);
        if (item != null) {
            textView1.setText(item.getPrimaryText(null));
            textView2.setText(item.getSecondaryText(null));

        }
        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // This local list shadows the field, so background filtering never touches the
                // list the UI reads; only publishResults replaces the field.
                ArrayList<AutocompletePrediction> mResultList = new ArrayList<>();
                if (constraint != null) {
                    mResultList = getAutocomplete(constraint);
                }

                    results.values = mResultList;

                // getAutocomplete returns null when the request fails or times out, so the count
                // falls back to 0.
                if (mResultList != null) {
                    results.count = mResultList.size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When there are no results the previous list is kept, and the view is told only
                // that its data is invalid.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // Determines the text put into the field when a prediction is chosen.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    /**
     * Runs on the Filter's worker thread. Tasks.await blocks for up to 60 seconds, and Tasks.await
     * throws if it is called on the main thread. The search is biased to a fixed rectangle,
     * limited to addresses, and uses a new session token for each keystroke.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        LatLng southwest = new LatLng(-33.880490, 151.184363);
        LatLng northeast = new LatLng(-33.858754, 151.229596);
        RectangularBounds newBounds = RectangularBounds.newInstance(southwest, northeast);

        FindAutocompletePredictionsRequest.Builder requestBuilder = FindAutocompletePredictionsRequest.builder()
                .setQuery(constraint.toString())
                .setCountry("")
                .setLocationBias(newBounds)
                .setSessionToken(AutocompleteSessionToken.newInstance())
                .setTypeFilter(TypeFilter.ADDRESS);

        FindAutocompletePredictionsRequest request = requestBuilder.build();




        Task<FindAutocompletePredictionsResponse> predictionsTask = placesClient.findAutocompletePredictions(request);

        try {
            Tasks.await(predictionsTask, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        // After a timeout or interruption the task is not successful, so execution reaches the
        // null return instead of calling getResult.
        if(predictionsTask.isSuccessful()) {
            FindAutocompletePredictionsResponse predictionsResponse = predictionsTask.getResult();
            if (predictionsResponse != null) {
                return (ArrayList<AutocompletePrediction>) predictionsResponse.getAutocompletePredictions();

            }
        }
        return null;


    }


}
