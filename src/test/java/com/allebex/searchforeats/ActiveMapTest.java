package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allebex.searchforeats.InterActiveMap.ActiveMap;
import com.allebex.searchforeats.SavedRestaurants.SavedRes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ActiveMapTest extends AppTestBase {

    /** The device's fix gives a marker per nearby restaurant and the camera on the device; a searched place adds the markers around it. */
    @Test
    public void markersAroundDeviceAndSearchedPlace() {
        ActiveMap activity = map();
        GoogleMap[] map = {googleMap(activity)};
        waitFor(() -> map[0].getMarkers().size() >= 10);
        pass(500);
        assertEquals(10, map[0].getMarkers().size());
        assertEquals("The Copper Kettle", map[0].getMarkers().get(0).getTitle());
        assertEquals(new LatLng(40.754, -73.986), map[0].getCameraPosition().target);

        TextView search = activity.findViewById(R.id.searching_edit_text);
        search.setText("village");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> map[0].getMarkers().size() >= 20);
        pass(500);
        assertEquals("Greenwich Village, New York", search.getText().toString());
        List<Marker> found = map[0].getMarkers();
        assertEquals(20, found.size());
        assertEquals("Jade Garden", found.get(10).getTitle());
        for (Marker m : found.subList(10, 20)) {
            assertEquals(40.734, m.getPosition().latitude, 0.027);
            assertEquals(-74.002, m.getPosition().longitude, 0.036);
        }
        assertEquals(found.get(19).getPosition(), map[0].getCameraPosition().target);
    }

    /** On a first launch the map asks for location access; the grant shows the restaurants around the device. */
    @Test
    public void markersOnceLocationIsGranted() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).denyPermissions(location);
        ActiveMap activity = Robolectric.buildActivity(ActiveMap.class).setup().get();
        GoogleMap map = googleMap(activity);
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, map.getMarkers().size());
        // the device's fix can be read once access is granted
        setLocation(40.754, -73.986);
        shadowOf(app).grantPermissions(location);
        activity.onRequestPermissionsResult(1111, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> map.getMarkers().size() == 10);
    }

    /** Error answers leave the map as it is: a server error on the nearby restaurants, then on a place search. */
    @Test
    public void errorAnswersLeaveTheMap() {
        System.setProperty("stubserver.fail", "/geocode");
        setLocation(51.507, -0.128);
        ActiveMap activity = Robolectric.buildActivity(ActiveMap.class).setup().get();
        GoogleMap map = googleMap(activity);
        answered();
        System.setProperty("stubserver.fail", "/locations");
        TextView search = activity.findViewById(R.id.searching_edit_text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answered();
        assertEquals(0, map.getMarkers().size());
        assertEquals(new LatLng(51.507, -0.128), map.getCameraPosition().target);
    }

    /** Nothing is suggested before typing; typing in the suggestions field lists the matching places, filtered on the adapter's worker thread as on a device. */
    @Test
    @Config(shadows = WorkerFilter.class)
    public void suggestionsWhileTyping() {
        AutoCompleteTextView auto = map().findViewById(R.id.auto);
        ListAdapter adapter = auto.getAdapter();
        assertTrue(adapter.isEmpty());
        boolean[] listed = new boolean[1];
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { listed[0] = true; }
        });
        auto.setText("market");
        waitFor(() -> listed[0]);
        assertEquals(1, adapter.getCount());
        assertEquals("Union Market\n240 Union Row, New York, NY\n", texts(adapter.getView(0, null, new FrameLayout(app))));
    }

    /** With no connection the map offers the saved restaurants. */
    @Test
    public void noConnectionOffersSaved() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActiveMap activity = map();
        assertEquals("No Internet Connection !", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("No Internet Connection"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertEquals(SavedRes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets Filter run on its own worker thread instead of Robolectric's same-thread ShadowFilter. */
    @Implements(android.widget.Filter.class)
    public static class WorkerFilter {
    }

    /** The activity's map, once it is ready. */
    private static GoogleMap googleMap(ActiveMap activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.google_inter_active_map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private ActiveMap map() {
        setLocation(40.754, -73.986);
        Intent intent = new Intent(app, ActiveMap.class).putExtra("lat", 40.754).putExtra("lon", -73.986);
        ActiveMap activity = Robolectric.buildActivity(ActiveMap.class, intent).setup().get();
        pass(200);
        return activity;
    }
}
