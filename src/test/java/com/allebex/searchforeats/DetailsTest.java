/*
 * Checks the restaurant details screen, its map and directions, location permission handling, and
 * the Favourites list under Robolectric. Tests seed users' reviews and the favRes list in the
 * database, then open screens with a "resID" extra. Restaurant fields and API reviews come from a
 * stub server that the stubserver.* system properties and setLatencyForTest can slow down. Several
 * tests close a screen and then change data or let a late answer arrive, to show that the screen
 * stays as it was.
 */
package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.AddReview.ReviewDataModel;
import com.allebex.searchforeats.Favourite.FavouriteRestaurants;
import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.Maps.MapsActivity;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailsTest extends AppTestBase {

    /** Restaurant 3's fields, API reviews, users' reviews of it only (once each, though the author's node changes), favourite on and off, map marker and directions; once closed, the screen no longer follows the reviews. */
    @Test
    public void restaurantDetails() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // The user already has restaurant "8" as a favourite; toggling "3" must append to that
        // list and then remove only "3".
        db.child("Users/local-user/favRes").setValue(Arrays.asList("8"));
        // Review k1 is for restaurant 3 by local-user; k2 is for restaurant 4, so it must stay out
        // of the users' list.
        db.child("AllReviews/k1").setValue(new ReviewDataModel("k1", "3", "Maple & Rye", 4, "2024-05-01T12:00:00", "Great", "Lovely brunch", "", "local-user"));
        db.child("AllReviews/k2").setValue(new ReviewDataModel("k2", "4", "Little Saffron", 2, "2024-05-01T12:00:00", "Poor", "Too salty", "", "u2"));
        ActivityController<RestaurantDetails> screen = Robolectric.buildActivity(RestaurantDetails.class,
                new Intent(app, RestaurantDetails.class).putExtra("resID", "3")).setup();
        RestaurantDetails details = screen.get();
        RecyclerView api = details.findViewById(R.id.res_resviews_RV), users = details.findViewById(R.id.users_resviews_RV);
        // Waits for the API answer; the name and the API review adapter are filled together.
        waitFor(() -> api.getAdapter() != null && text(details, R.id.restaurant_detail_name).equals("Maple & Rye"));
        pass(1000);
        assertEquals("American", text(details, R.id.res_detail_cuisines));
        assertEquals(4.8f, ((RatingBar) details.findViewById(R.id.res_detaial_rating_bar)).getRating(), 0.01);
        // Opening hours and highlights are rendered one per line, each ending in a newline.
        assertEquals("12 Noon to 10 PM (Mon-Thu)\n 12 Noon to 12 Midnight (Fri-Sat)\n Closed (Sun)\n", text(details, R.id.res_detail_workTime));
        assertEquals("# Takeaway Available\n# Vegan Options\n# Wifi\n# Wheelchair Accessible\n", text(details, R.id.res_highlights));
        assertEquals(3, api.getAdapter().getItemCount());
        assertTrue(texts(api).contains("Maya Chen\n"));
        assertEquals(1, users.getAdapter().getItemCount());
        // The author's name comes from the user lookup and the review text from k1; (?s) lets .*
        // cross lines.
        assertTrue(texts(users).matches("(?s)Sam Local\n.*Lovely brunch\n.*"));

        View fav = details.findViewById(R.id.detail_res_fav);
        fav.performClick();
        pass(200);
        assertEquals(Arrays.asList("8", "3"), favRes());
        // The favourite button's background drawable shows the current state: filled when on,
        // border when off.
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(fav.getBackground()).getCreatedFromResId());
        fav.performClick();
        pass(200);
        assertEquals(Arrays.asList("8"), favRes());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(fav.getBackground()).getCreatedFromResId());
        // The favourite toggles rewrote Users/local-user, the review author's node. The users'
        // list must still hold k1 once, not a second copy.
        pass(1000);
        assertEquals(1, users.getAdapter().getItemCount());

        details.findViewById(R.id.map_btn).performClick();
        MapsActivity maps = next(details, MapsActivity.class);
        List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> markers.addAll(m.getMarkers()));
        pass(200);
        assertEquals(1, markers.size());
        assertEquals("Maple & Rye", markers.get(0).getTitle());
        assertEquals(new LatLng(40.736225, -74.003390), markers.get(0).getPosition());

        details.findViewById(R.id.direction_btn).performClick();
        Intent direction = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, direction.getAction());
        // The query is the restaurant's coordinates, with the longitude printed as a double, so
        // -74.003390 appears as -74.00339.
        assertEquals("https://www.google.com/maps/search/?api=1&query=40.736225,-74.00339", direction.getDataString());

        // Once the screen is destroyed, the new review k3 for restaurant 3 must not reach its
        // list.
        screen.pause().stop().destroy();
        db.child("AllReviews/k3").setValue(new ReviewDataModel("k3", "3", "Maple & Rye", 5, "2024-05-02T12:00:00", "Superb", "Best eggs", "", "local-user"));
        pass(1000);
        assertEquals(1, users.getAdapter().getItemCount());
    }

    /** An unknown restaurant's error answer, or an answer after the screen has closed, leaves the screen as it is. */
    @Test
    public void detailsAnswerAfterErrorOrClose() {
        RestaurantDetails unknown = Robolectric.buildActivity(RestaurantDetails.class,
                new Intent(app, RestaurantDetails.class).putExtra("resID", "999")).setup().get();
        // Set after the unknown-restaurant screen is built. It delays the next screen's answer
        // until after that screen is destroyed.
        System.setProperty("stubserver.delay", "2000");
        ActivityController<RestaurantDetails> closed = Robolectric.buildActivity(RestaurantDetails.class,
                new Intent(app, RestaurantDetails.class).putExtra("resID", "3")).setup();
        closed.pause().stop().destroy();
        // Both answers are delivered here: the error for "999" and the late success for "3".
        answered();
        assertEquals("", text(unknown, R.id.restaurant_detail_name));
        assertEquals("", text(closed.get(), R.id.restaurant_detail_name));
    }

    /** On a slow network, users' reviews whose authors arrive after the list is shown still appear. */
    @Test
    public void slowAuthorLookups() {
        FirebaseDatabase.getInstance().getReference("AllReviews/k1").setValue(new ReviewDataModel("k1", "3", "Maple & Rye", 4, "2024-05-01T12:00:00", "Great", "Lovely brunch", "", "local-user"));
        // Set after k1 is written, so the review and author reads made by the screen are the ones
        // that are slowed.
        FirebaseDatabase.setLatencyForTest(1000);
        RestaurantDetails details = Robolectric.buildActivity(RestaurantDetails.class,
                new Intent(app, RestaurantDetails.class).putExtra("resID", "3")).setup().get();
        pass(3000);
        assertTrue(texts(details.findViewById(R.id.users_resviews_RV)).matches("(?s)Sam Local\n.*Lovely brunch\n.*"));
    }

    /** Without location access the map button asks for it, and the grant opens the map. */
    @Test
    public void mapOpensOnceLocationIsGranted() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).denyPermissions(location);
        RestaurantDetails details = Robolectric.buildActivity(RestaurantDetails.class,
                new Intent(app, RestaurantDetails.class).putExtra("resID", "3")).setup().get();
        waitFor(() -> text(details, R.id.restaurant_detail_name).equals("Maple & Rye"));
        details.findViewById(R.id.map_btn).performClick();
        // 1111 is the request code the screen uses for location permission; the same code is
        // passed back below.
        assertEquals(1111, shadowOf(details).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(details).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(location);
        // The grant is handed to the screen by calling its result callback directly with the
        // request code and both grants.
        details.onRequestPermissionsResult(1111, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The grant alone must open the map, without another button tap.
        next(details, MapsActivity.class);
    }

    /** The Search tab's Favourites lists the restaurants of favRes, distances from the device; a tap opens that restaurant's details. */
    @Test
    public void favourites() {
        FirebaseDatabase.getInstance().getReference("Users/local-user/favRes").setValue(Arrays.asList("8", "17"));
        BaiscHome home = searchTab();
        home.findViewById(R.id.search_fav_btn).performClick();
        FavouriteRestaurants screen = next(home, FavouriteRestaurants.class);
        RecyclerView list = screen.findViewById(R.id.fav_Res_RV);
        // Two rows, one for each id in favRes.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        String top = texts(row(list, 0)), all = top + texts(row(list, 1));
        // The row order is not assumed, so names and distances are checked across both rows
        // together.
        assertTrue(all, all.contains("Sakura Lane\n") && all.contains("Dockside Fish Market\n") && all.contains("0.6 km\n") && all.contains("0.2 km\n"));
        row(list, 0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RestaurantDetails.class.getName(), intent.getComponent().getClassName());
        // Row 0 must open the id of whichever restaurant it shows.
        assertEquals(top.startsWith("Sakura Lane") ? "8" : "17", intent.getStringExtra("resID"));
    }

    /**
     * Reads favRes back from the database as its list of string ids, in stored order.
     */
    private static List<String> favRes() {
        List<String> ids = new ArrayList<>();
        for (DataSnapshot child : read("Users/local-user/favRes").getChildren()) ids.add(child.getValue(String.class));
        return ids;
    }
}
