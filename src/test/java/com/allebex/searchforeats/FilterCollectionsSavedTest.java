/*
 * Checks the Filter, Collections and Saved restaurant screens and the options popup on list rows,
 * under Robolectric with a stub server. Filter and Collections take "lat" and "long" extras and
 * load pages or tiles from the server; the stubserver.fail property makes a path answer with an
 * error. Rows saved from the options popup go into the "notes" entry of the "shared preferences"
 * file as a JSON list. saved() reads that entry back, and savedRestaurants writes it directly
 * through entry().
 */
package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Collections.CollectionsRes;
import com.allebex.searchforeats.Filter.Filter;
import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetailsOffline;
import com.allebex.searchforeats.SavedRestaurants.SavedRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FilterCollectionsSavedTest extends AppTestBase {

    /** Filter from the Search tab fills both spinners, "any" lists all, a cuisine lists only its restaurants, a tap opens details. */
    @Test
    public void filterByCuisine() {
        BaiscHome home = searchTab();
        home.findViewById(R.id.search_fragment_option_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The Search tab forwards the device position as the "lat" and "long" extras.
        assertEquals(40.754, started.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-73.986, started.getDoubleExtra("long", 0), 1e-9);
        Filter filter = Robolectric.buildActivity(Filter.class, started).setup().get();
        Spinner cuisines = filter.findViewById(R.id.cuisines_spinner), kinds = filter.findViewById(R.id.establishments_spinner);
        waitFor(() -> cuisines.getAdapter() != null && kinds.getAdapter() != null);
        // Each spinner's list ends with a single-space entry after the named choices.
        assertEquals(Arrays.asList("American", "Italian", "Chinese", "Mexican", "Japanese", "Indian", "Thai", "French",
                "Pizza", "Burger", "Seafood", "Vegetarian", " "), items(cuisines));
        assertEquals(Arrays.asList("Casual Dining", "Quick Bites", "Café", "Fine Dining", "Bar", "Bakery", " "), items(kinds));
        RecyclerView list = filter.findViewById(R.id.filter_Res_RV);
        filter.findViewById(R.id.filter_btn).performClick();
        // With nothing selected, the first page holds 20 restaurants.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Index 6 of the cuisine list is "Thai" (American 0 … Indian 5, Thai 6).
        cuisines.setSelection(6);
        pass(200);
        filter.findViewById(R.id.filter_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Lotus Basil", "Pepper Tree Thai", "Coconut Shack"), names(list));
        row(list, 0).performClick();
        Intent details = shadowOf(filter).getNextStartedActivity();
        assertEquals(RestaurantDetails.class.getName(), details.getComponent().getClassName());
        // The first Thai row, "Lotus Basil", is restaurant "25".
        assertEquals("25", details.getStringExtra("resID"));
    }

    /** Scrolling to the end again while the next page is on its way asks for that page once. */
    @Test
    public void filterAsksForEachPageOnce() {
        Filter filter = Robolectric.buildActivity(Filter.class,
                new Intent(app, Filter.class).putExtra("lat", 40.754).putExtra("long", -73.986)).setup().get();
        RecyclerView list = filter.findViewById(R.id.filter_Res_RV);
        filter.findViewById(R.id.filter_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        pass(200);
        // Scrolling far past the end of the 20 rows triggers loading of the next page.
        list.scrollBy(0, 100000);
        // the loading row shows for 2 s, then the next page is asked for; the user scrolls back to
        // the end right after, while that page is on its way
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
        }, 2000);
        pass(5000);
        answered();
        // 40 = 20 + one more page of 20; a second request for the same page would give 60.
        assertEquals(40, list.getAdapter().getItemCount());
    }

    /** The collections grid; a tap lists that collection under its title; back returns to the grid. */
    @Test
    public void collectionsAndBack() {
        CollectionsRes res = Robolectric.buildActivity(CollectionsRes.class,
                new Intent(app, CollectionsRes.class).putExtra("lat", 40.754).putExtra("long", -73.986)).setup().get();
        RecyclerView grid = res.findViewById(R.id.collection_RV);
        // Six collection tiles, read in grid order below.
        waitFor(() -> grid.getChildCount() == 6);
        assertEquals("Trending This Week\nBest Brunch Spots\nDate Night\nBudget Bites\nRooftop Views\nLate Night Eats\n", texts(grid));
        // Tile 2 is "Date Night"; its restaurants replace the grid under that title.
        row(grid, 2).performClick();
        pass(200);
        RecyclerView list = res.findViewById(R.id.litem_Res_RV);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Date Night", ((TextView) res.findViewById(R.id.page_title)).getText().toString());
        assertEquals(Arrays.asList("Curry Leaf Kitchen", "Smokestack BBQ", "Stack Burger Co."), names(list));
        res.findViewById(R.id.back_btn).performClick();
        pass(200);
        assertEquals("Collections", ((TextView) res.findViewById(R.id.page_title)).getText().toString());
        // Back restores the grid and removes the restaurant list from the layout.
        assertNull(res.findViewById(R.id.litem_Res_RV));
    }

    /** A server error on the collections leaves the grid empty. */
    @Test
    public void collectionsErrorLeavesTheGridEmpty() {
        // Makes the stub server answer "/collections" with an error.
        System.setProperty("stubserver.fail", "/collections");
        CollectionsRes res = Robolectric.buildActivity(CollectionsRes.class,
                new Intent(app, CollectionsRes.class).putExtra("lat", 51.507).putExtra("long", -0.128)).setup().get();
        answered();
        assertEquals(0, ((RecyclerView) res.findViewById(R.id.collection_RV)).getChildCount());
    }

    /** A row's options copy its details, save it offline (appending) and give the checklist toast. */
    @Test
    public void rowOptions() {
        RecyclerView list = searchTab().findViewById(R.id.litem_Res_RV);
        options(row(list, 0)).findViewById(R.id.res_option_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is name, phone, locality and address, one per line.
        assertEquals("The Copper Kettle\n(212) 555-0101\nMidtown\n421 W 46th St, New York",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        options(row(list, 0)).findViewById(R.id.res_option_save).performClick();
        options(row(list, 1)).findViewById(R.id.res_option_save).performClick();
        // The second save appends to the stored list instead of replacing the first.
        assertEquals(Arrays.asList("The Copper Kettle|Midtown", "Dockside Fish Market|Midtown"), saved());
        options(row(list, 1)).findViewById(R.id.res_option_chick_list).performClick();
        assertEquals("You Will Add the : Dockside Fish Market", ShadowToast.getTextOfLatestToast());
    }

    /** Nothing saved leaves the list empty; saved entries list, open offline details, and remove drops one. */
    @Test
    public void savedRestaurants() {
        // Built before anything is stored under "notes", so its list stays empty.
        RecyclerView empty = Robolectric.buildActivity(SavedRes.class).setup().get().findViewById(R.id.saved_Res_RV);
        pass(300);
        assertEquals(0, empty.getChildCount());
        app.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit()
                .putString("notes", ("[" + entry("Pepper Tree Thai", "3.5") + "," + entry("Lotus Basil", "4.5") + "]").replace('\'', '"')).commit();
        SavedRes saved = Robolectric.buildActivity(SavedRes.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.saved_Res_RV);
        pass(300);
        assertEquals(Arrays.asList("Pepper Tree Thai", "Lotus Basil"), names(list));
        row(list, 1).performClick();
        RestaurantDetailsOffline details = next(saved, RestaurantDetailsOffline.class);
        String shown = texts(details.getWindow().getDecorView());
        // The offline screen shows the stored fields as they are, with highlights one per line.
        assertTrue(shown, shown.contains("Lotus Basil\n") && shown.contains("Currency : $\n") && shown.contains("# Wifi\n# Rooftop\n"));
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.res_detaial_rating_bar)).getRating(), 0.01);
        // On the saved screen this option removes row 0 ("Pepper Tree Thai"), leaving only "Lotus
        // Basil" stored.
        options(row(list, 0)).findViewById(R.id.offline_option_save).performClick();
        pass(200);
        assertEquals(Arrays.asList("Lotus Basil|Midtown"), saved());
        row(list, 0).performClick();
        // After the removal, row 0 is "Lotus Basil" and opens its offline details.
        assertEquals("Lotus Basil", ((TextView) next(saved, RestaurantDetailsOffline.class).findViewById(R.id.restaurant_detail_name)).getText());
    }

    /**
     * Opens a row's overflow menu and returns the content of the popup that Robolectric last
     * recorded.
     */
    private View options(View row) {
        row.findViewById(R.id.res_item_options).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * Collects the name shown on each row of the adapter, in adapter order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) all.add(((TextView) row(list, i).findViewById(R.id.litem_name)).getText().toString());
        return all;
    }

    private static List<String> items(Spinner spinner) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) all.add((String) spinner.getAdapter().getItem(i));
        return all;
    }

    /**
     * Parses the stored "notes" JSON into restaurant objects and reduces each to "name|locality",
     * for example "Lotus Basil|Midtown".
     */
    private List<String> saved() {
        String json = app.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getString("notes", null);
        List<RestaurantResponse> all = new Gson().fromJson(json, new TypeToken<List<RestaurantResponse>>() {}.getType());
        return all.stream().map(r -> r.getName() + "|" + r.getLocation().getLocality()).collect(Collectors.toList());
    }

    /**
     * Builds one saved-restaurant JSON object with single quotes. Only the name and aggregate
     * rating vary; every other field is fixed.
     */
    private static String entry(String name, String rating) {
        return "{'name':'" + name + "','cuisines':'Thai','currency':'$','average_cost_for_two':'40','all_reviews_count':'2',"
                + "'timings':'11 AM to 10 PM','phone_numbers':'555','location':{'address':'1 Main St','locality':'Midtown'},"
                + "'highlights':['Wifi','Rooftop'],'user_rating':{'aggregate_rating':'" + rating + "'},"
                + "'featured_image':'http://localhost:8089/images/restaurant-12.png'}";
    }
}
