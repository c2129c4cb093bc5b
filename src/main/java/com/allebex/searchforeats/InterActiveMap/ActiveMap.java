/*
 * Shows a map of restaurants around the device or around a searched place, using the Places SDK
 * and a Retrofit ApiService. onCreate initialises Places with a key built from four string fields,
 * runs the GPS, internet and Play services checks, wires the views and asks for location
 * permissions. The map arrives asynchronously in onMapReady, which reads the last known location
 * and passes its coordinates to getResturantsMarkers; that method places one marker per nearby
 * restaurant from the geocode response. A submitted search goes through getLocationByQuery, and
 * its first suggestion feeds the same marker path with camera moves. The map field stays null
 * until onMapReady runs, and moveCamera and createMarker depend on it.
 */
package com.allebex.searchforeats.InterActiveMap;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.allebex.searchforeats.CheckInternetConnection;
import com.allebex.searchforeats.Common.ApiService;
import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.Geocode.LocationModel.LocationResponse;
import com.allebex.searchforeats.Geocode.Model.GeocodeResponse;
import com.allebex.searchforeats.Geocode.Model.NearbyRestaurant;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.SavedRestaurants.SavedRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveMap extends FragmentActivity implements OnMapReadyCallback, OnConnectionFailedListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Zoom level used for every camera move, both to the device location and to searched
     * restaurants.
     */
    private static final float DEFALT_ZOOM = 13;

    /**
     * Last device coordinates; only getDeviceLocation writes them.
     */
    double latitude, longitude;
    GoogleMap map;
    ImageView returnCurrentLocation;
    AutoCompleteTextView searchView;
    FusedLocationProviderClient mFusedLocationProviderClient;
    String TAG = "Success";
    SupportMapFragment mapFragment;
    GeocodeResponse geocodeResponses;
    ArrayList<NearbyRestaurant> nearbyRestaurants;
    PlacesClient placesClient;
    private static final int ERROR_DIALOG_REQUEST = 9001;

    CheckInternetConnection cd;
    AutoCompleteAdapter adapter;

    private static final LatLngBounds LAT_LNG_BOUNDS = new LatLngBounds(new LatLng(-40, -168), new LatLng(71, 136));
    /**
     * Starts false, so the first onResume, which directly follows onCreate, skips the checks that
     * onCreate has just run.
     */
    boolean shouldExecuteOnResume;

    /**
     * Handles a pick from the autocomplete dropdown: it fetches ID, name, address and coordinates
     * for the chosen prediction and only logs the name and address. A null item leaves placeID and
     * request null, so nothing is fetched.
     */
    private AdapterView.OnItemClickListener autocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                final AutocompletePrediction item = adapter.getItem(position);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields)
                            .build();
                }

                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse response) {
                            Log.e(TAG, "onSuccess: +++++++++" + response.getPlace().getName() + "\n" + response.getPlace().getAddress());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "onFailure: ---------" + e.getMessage());
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The four parts are joined in this order and decoded in getSplitedDecodedApiKey; changing any
     * part or the order changes the key given to Places.initialize.
     */
    String thePartOne = "UVVsNllWTjVRMlJ";
    String thePartTwo = "zWDJGWFltSlhUVzV4V1h";
    String thePartThree = "WQ05HMXRaa0V5VHpCMFEz";
    String thePartFour = "RjBUV3R4UWxSVgo=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_map);
        //Initialize places api
        Places.initialize(getApplicationContext(), getSplitedDecodedApiKey());
        cd = new CheckInternetConnection(this);
        checking();
        initViews();
        statusBarColor();
        checkPermmisions();

    }

    /**
     * Joins the key parts and decodes them twice from Base64
     */
    public String getSplitedDecodedApiKey() {

        // The concatenated text is Base64-decoded once into bytes, and those bytes are decoded as
        // Base64 a second time; the result is read as a String with the platform charset.
        String one = thePartOne + thePartTwo + thePartThree + thePartFour;
        byte[] firstClearing = Base64.decode(one, Base64.DEFAULT);
        String decoding = new String(Base64.decode(firstClearing, Base64.DEFAULT));

        return decoding;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the checks again on later resumes, for example after the user returns from the
        // location settings screen that isLocationEnabled opened.
        if (shouldExecuteOnResume) {
            checking();
        } else {

            shouldExecuteOnResume = true;
        }
    }

    /**
     * properly initing of layout views
     */
    private void initViews() {
        // The client has to exist before initAutoCompleteTextView, because the adapter is built
        // with it.
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();
        // This reassigns searchView from the autocomplete view found in initAutoCompleteTextView
        // to searching_edit_text. The editor-action listener below attaches to that second view,
        // while the autocomplete view keeps the adapter and click listener already set on it.
        searchView = findViewById(R.id.searching_edit_text);
        returnCurrentLocation = findViewById(R.id.return_to_device_location);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_inter_active_map);
        // onMapReady is called later on the main thread; until then map is null.
        mapFragment.getMapAsync(this);
        returnCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDeviceLocation();
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action, whether the search key or another IME action, sends the
                // current text to the web search.
                String theCurrentSearchWord = searchView.getText().toString();

                getSearchResult(theCurrentSearchWord);
                // Returning false lets the platform still handle the action as it normally would.
                return false;
            }
        });

    }

    /**
     * Looks up the query through ApiService and uses only the first location suggestion. Its title
     * replaces the search text, and its coordinates are passed to getResturantsMarkers with
     * shouldMove true. Unsuccessful responses, empty suggestion lists and failures do nothing.
     */
    private void getSearchResult(String theCurrentSearchWord) {
        ApiService api = WebServiceClient.getRetrofit().create(ApiService.class);
        Call<LocationResponse> call = api.getLocationByQuery(theCurrentSearchWord);
        call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                if (!response.isSuccessful()) return;
                if (response.body().getLocationSuggestions().size() > 0) {

                    String theTtile = response.body().getLocationSuggestions().get(0).getTitle();
                    Log.e(TAG, "onResponse: The Title is : " + theTtile);
                    searchView.setText(theTtile);

                    double theFirstLat = response.body().getLocationSuggestions().get(0).getLatitude();
                    double theFirstLon = response.body().getLocationSuggestions().get(0).getLongitude();

                    getResturantsMarkers(theFirstLat, theFirstLon, true);
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {

            }
        });

    }

    /**
     * @param searchString Location String to search for
     */
    private void geoLocate(String searchString) {
        Log.e(TAG, "geoLocate: geoLocating");
        Geocoder geocoder = new Geocoder(this);
        List<Address> myAddresses = new ArrayList<>();
        try {
            myAddresses = geocoder.getFromLocationName(searchString, 1);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (myAddresses.size() > 0) {
            Address address = myAddresses.get(0);
            getResturantsMarkers(address.getLatitude(), address.getLongitude(), true);
        }
    }

    /**
     * Treats location as on if either the GPS or the network provider is enabled; an exception
     * from either query counts as that provider being off. When both are off it shows a dialog and
     * returns false at once, without waiting for the user.
     */
    public boolean isLocationEnabled() {
        LocationManager myLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            networkEnabled = myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }


        if (!gpsEnabled && !networkEnabled) {
            new AlertDialog.Builder(this)
                    .setMessage("GPS is NOT Enabled")
                    .setPositiveButton("Open GPS Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    })
                    .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Done runs the whole check chain again, so the dialog reappears for
                            // as long as location stays off.
                            checking();
                        }
                    })
                    .show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Checking the availability of both google services , and internet connection , also checking GPS status
     */
    public void checking() {

        if (isLocationEnabled()) {

            if (cd.isConnected()) {

                isServicesOK();
            } else {

                new AlertDialog.Builder(this)
                        .setMessage("No Internet Connection \nMake sure that you have Internet Connection ")
                        .setPositiveButton("Open Saved Restaurants", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent myIntent = new Intent(ActiveMap.this, SavedRes.class);
                                startActivity(myIntent);
                            }
                        })
                        .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Retries the chain; the no-connection dialog and toast appear
                                // again while the device is still offline.
                                checking();
                            }
                        })
                        .show();
                Toast.makeText(this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Stores the map and shows the restaurants around the device location
     *
     * @param googleMap googleMap object
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Must be stored before getDeviceLocation, because its completion callback adds markers to
        // this map and moves its camera.
        map = googleMap;
        getDeviceLocation();
        // Runs after getDeviceLocation starts; the last-location request completes later. The layer
        // throws without location access (coarse comes with fine); checkPermmisions calls this
        // again after the grant.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }
    }


    /**
     * Change the statusBarColor to match the app theme
     */
    private void statusBarColor() {
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }

    /**
     * @return boolean if the google service is ok or not
     */
    public boolean isServicesOK() {

        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (availability == ConnectionResult.SUCCESS) {
            //everything ok, user can make map requests
            return true;
        } else {

            if (GoogleApiAvailability.getInstance().isUserResolvableError(availability)) {

                //an error occurred but we can resolve it
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, availability, ERROR_DIALOG_REQUEST);
                dialog.show();
            } else {

                Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * EasyPermissions calls this method again when request code 1111 is granted, so the map
     * refresh below also runs after the user accepts.
     */
    @AfterPermissionGranted(1111)
    private boolean checkPermmisions() {

        String[] perms = {};
        // Below JELLY_BEAN perms stays an empty array, and hasPermissions is asked about no
        // permissions at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        if (EasyPermissions.hasPermissions(this, perms)) {

            // After a grant the map may already be ready: load the device location and its
            // restaurants now.
            if (map != null) {
                onMapReady(map);
            }
            return true;

        } else {
            EasyPermissions.requestPermissions(this, "Location Access", 1111, perms);
        }

        return false;
    }

    /**
     * Animates rather than jumps, so several calls made one after another each start a new
     * animation from wherever the camera is at that moment.
     */
    private void moveCamera(LatLng latLng, float zoom) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

    }

    /**
     * Adds one marker with a bitmap from the given drawable resource. It returns the same map
     * instance; the callers shown do not use the return value.
     */
    protected GoogleMap createMarker(double latitude, double longitude, String title, String snippet, int iconResID) {

        map.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(iconResID)));

        return map;
    }

    public void getDeviceLocation() {

        // The last location comes from the fused provider's cache, so the task can succeed with
        // null when no fix has been recorded yet.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        try {

            final Task locationTask = mFusedLocationProviderClient.getLastLocation();

            locationTask.addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {

                    if (task.isSuccessful()) {
                        Log.e(TAG, "onComplete: Done getting location in map");
                        Location currentLocation = (Location) task.getResult();
                        // no last known location yet
                        if (currentLocation == null) {
                            return;
                        }
                        latitude = currentLocation.getLatitude();
                        longitude = currentLocation.getLongitude();

                        // The restaurants are requested without moving the camera (shouldMove
                        // false); the following line centres the camera on the device instead.
                        getResturantsMarkers(latitude, longitude, false);
                        moveCamera(new LatLng(latitude, longitude), DEFALT_ZOOM);
                        Log.e(TAG, "onComplete: The lat is " + currentLocation.getLatitude() + " The lon is " + currentLocation.getLongitude());
                    } else {

                        Log.e("Error:", task.getException().toString());
                    }
                }
            });
        } catch (SecurityException e) {
        }
    }

    /**
     * Requests the restaurants near lat and lon and adds one marker for each restaurant that has
     * usable coordinates. When shouldMove is true the camera moves to every marker in turn, so it
     * comes to rest on the last valid one: with three valid restaurants it ends on the third.
     * Failures and unsuccessful responses add nothing. The keyboard is hidden only after a
     * successful response.
     */
    private void getResturantsMarkers(double lat, double lon, boolean shouldMove) {

        ApiService api = WebServiceClient.getRetrofit().create(ApiService.class);

        Log.e(TAG, "getResturantsMarkers: the lat is " + latitude + " the lon is " + longitude);
        Call<GeocodeResponse> generateGeocode = api.getGeocode(lat, lon);

        generateGeocode.enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                if (!response.isSuccessful()) return;

                geocodeResponses = response.body();
                // The response and its list are kept in fields, so each successful call replaces
                // the previous set; markers that are already on the map are not removed.
                nearbyRestaurants = geocodeResponses.getNearbyRestaurants();
                for (NearbyRestaurant restaurant : nearbyRestaurants) {
                    // The coordinates arrive as strings; Double.parseDouble throws on text that is
                    // not a number.
                    double lat = Double.parseDouble(restaurant.getRestaurant().getLocation().getLatitude());
                    double lon = Double.parseDouble(restaurant.getRestaurant().getLocation().getLongitude());

                    String resName = restaurant.getRestaurant().getName();
                    String address = restaurant.getRestaurant().getLocation().getAddress();
                    Log.e(TAG, "onResponse: " + lat + "    " + lon + "   " + resName + "   " + address);
                    // Any entry with a zero latitude or a zero longitude is skipped, for example a
                    // restaurant at (0, 151.2).
                    if (lat != 0 && lon != 0) {
                        createMarker(lat, lon, resName, address, R.drawable.pin32);
                        if (shouldMove) {
                            moveCamera(new LatLng(lat, lon), DEFALT_ZOOM);
                        }
                    }

                }
                hideSoftKeyboard();
            }

            @Override
            public void onFailure(Call<GeocodeResponse> call, Throwable t) {

            }
        });


    }

    private void hideSoftKeyboard() {

        // Sets the window's soft input mode to always hidden rather than dismissing the keyboard
        // through the input method manager.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hands the answer to EasyPermissions, which then runs the @AfterPermissionGranted method
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * setThreshold(1) starts filtering after a single typed character, so each keystroke can start
     * a Places autocomplete request. The adapter is given placesClient, so placesClient must
     * already be set before this method runs.
     */
    private void initAutoCompleteTextView() {
        searchView = findViewById(R.id.auto);
        searchView.setThreshold(1);
        searchView.setOnItemClickListener(autocompleteClickListener);
        adapter = new AutoCompleteAdapter(this, placesClient);
        searchView.setAdapter(adapter);
    }
}
