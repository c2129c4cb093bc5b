// Stand-in for the Places SDK (not the real SDK), a small working replacement: the client answers from the place list
// in places.json on the class path instead of Google's server. initialize takes whatever key it is given and ignores it.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {

    private static class Entry {
        String id, name, address;
    }

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    /**
     * createClient works here even when initialize was never called, whereas the real SDK throws
     * IllegalStateException if Places has not been initialized.
     */
    public static PlacesClient createClient(Context context) {
        final Entry[] entries = new Gson().fromJson(new InputStreamReader(
                Places.class.getClassLoader().getResourceAsStream("places.json"), StandardCharsets.UTF_8), Entry[].class);

        return new PlacesClient() {
            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
                String query = request.getQuery().toLowerCase(Locale.ROOT);
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Entry e : entries) {
                    if (e.name.toLowerCase(Locale.ROOT).contains(query) || e.address.toLowerCase(Locale.ROOT).contains(query)) {
                        predictions.add(new AutocompletePrediction(e.id, e.name, e.address));
                    }
                }
                // Matching here is a plain substring test on name or address from places.json. The
                // task is already complete when returned, while the real client's completes only
                // after the server answers.
                return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                for (Entry e : entries) {
                    if (e.id.equals(request.getPlaceId())) {
                        // only the asked fields are filled in, the others stay null
                        List<Place.Field> fields = request.getPlaceFields();
                        return Tasks.forResult(FetchPlaceResponse.newInstance(new Place(
                                fields.contains(Place.Field.NAME) ? e.name : null,
                                fields.contains(Place.Field.ADDRESS) ? e.address : null)));
                    }
                }
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Place not found: " + request.getPlaceId())));
            }
        };
    }
}
