/*
 * Robolectric tests of the home screen's restaurant search list, fed by a test server whose
 * behaviour the stubserver.delay and stubserver.fail system properties change, plus the dialogs
 * shown when location or network is off. home() starts Splash and keeps the resulting BaiscHome
 * and its list in fields every check reads; nearMidtown sets a location fix first and waits for
 * the first page of 20. Column values come from a fresh holder created and bound per position, so
 * rows off screen can be read. refresh depends on the screen installing a new adapter object for
 * each change of category, query, sort or order.
 */
package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.SavedRestaurants.SavedRes;
import com.allebex.searchforeats.Splash.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

public class SearchTest extends AppTestBase {

    /**
     * Set by home(), so every test calls home() or nearMidtown() before using them.
     */
    private BaiscHome home;
    private RecyclerView list;

    private void home() {
        home = next(Robolectric.buildActivity(Splash.class).setup().get(), BaiscHome.class);
        list = home.findViewById(R.id.litem_Res_RV);
    }

    private void nearMidtown() {
        setLocation(40.754, -73.986);
        home();
        // The first page is exactly 20 restaurants; waiting on the count, not just the adapter,
        // avoids reading a partly filled list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        pass(200);
    }

    /** A fix lists the 20 nearest first, with their distances; scrolling to the end loads 40 (once, though the page is slow and the user scrolls on), then 45, then stops at results_found. */
    @Test
    public void nearbyListPagesUpToResultsFound() {
        nearMidtown();
        List<Double> km = column(R.id.litem_destance).stream().map(d -> Double.valueOf(d.replace(" km", ""))).toList();
        // Distances must already be in ascending order.
        assertEquals(km.stream().sorted().toList(), km);
        assertEquals("The Copper Kettle 0.1 km", row(0, R.id.litem_name) + " " + km.get(0) + " km");
        assertEquals("Maple & Rye 2.5 km", row(19, R.id.litem_name) + " " + km.get(19) + " km");
        // Slows each server answer so the next scroll happens while a page is still loading.
        System.setProperty("stubserver.delay", "1500");
        list.scrollBy(0, 100000);
        pass(2100);
        list.scrollBy(0, -300);
        // Scrolling to the end again while the page is slow must not fetch it a second time: the
        // count reaches 40 and stays 40 through the long pass that follows.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        pass(10000);
        assertEquals(40, list.getAdapter().getItemCount());
        System.clearProperty("stubserver.delay");
        list.scrollBy(0, 100000);
        // The third page holds only 5, giving 45, the total the server reports.
        waitFor(() -> list.getAdapter().getItemCount() == 45);
        pass(200);
        assertEquals("Golden Wok Express", row(44, R.id.litem_name));
        list.scrollBy(0, 100000);
        // One more scroll to the end must load nothing and show the completion toast instead.
        pass(3000);
        assertEquals(45, list.getAdapter().getItemCount());
        assertEquals("load data comleted", ShadowToast.getTextOfLatestToast());
    }

    /** The second category lists only its restaurants, even after scrolling; a query lists only its matches. */
    @Test
    public void categoryAndQueryNarrowTheList() {
        nearMidtown();
        RecyclerView cats = home.findViewById(R.id.litem_Cat_RV);
        // Eight categories must be present before one is tapped.
        waitFor(() -> cats.getAdapter().getItemCount() == 8);
        pass(200);
        refresh(() -> cats.findViewHolderForAdapterPosition(1).itemView.performClick());
        // Paging after choosing the second category must keep the filter, so the loaded rows are
        // still only that category's.
        list.scrollBy(0, 100000);
        pass(3000);
        assertEquals(List.of("Sakura Lane", "Green Sprout Cafe", "Crust & Crumb", "Umami Ramen House", "Sunny Side Up",
                "Nonna's Table"), column(R.id.litem_name));
        // Submits the query, which replaces the adapter with one holding only the matches.
        refresh(() -> ((SearchView) home.findViewById(R.id.searching_bar)).setQuery("noodle", true));
        assertEquals(List.of("Blue Lantern Noodle Bar", "Night Owl Noodles"), column(R.id.litem_name));
    }

    /** A server error on the categories leaves their row empty. */
    @Test
    public void categoriesServerError() {
        // Makes the server fail requests to /categories; it must be set before the screen starts
        // loading.
        System.setProperty("stubserver.fail", "/categories");
        nearMidtown();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.litem_Cat_RV)).getAdapter().getItemCount());
    }

    /** Order asc then sort by cost gives rising costs; order desc then falling ones. */
    @Test
    public void sortByCostInBothOrders() {
        nearMidtown();
        Spinner sort = home.findViewById(R.id.sort_spinner), order = home.findViewById(R.id.order_spinner);
        // Order index 1 is ascending and sort index 1 is cost; order is set first, and each change
        // must replace the adapter.
        refresh(() -> order.setSelection(1));
        refresh(() -> sort.setSelection(1));
        List<Integer> costs = costs();
        assertEquals(costs.stream().sorted().toList(), costs);
        // Order index 2 switches to descending.
        refresh(() -> order.setSelection(2));
        costs = costs();
        assertEquals(costs.stream().sorted(Comparator.reverseOrder()).toList(), costs);
    }

    /** Without a connection the dialog opens SavedRes; with both location providers off the GPS dialog opens settings. */
    @Test
    public void offlineAndLocationOffDialogs() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers disabled, starting the home screen shows the GPS dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home();
        assertEquals("GPS is NOT Enabled", shadowOf(latestDialog()).getMessage().toString());
        // Its positive button opens the location source settings.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is back on, but no active network now brings up the offline dialog instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Starts a new Splash and home screen, replacing the fields.
        home();
        AlertDialog dialog = latestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("No Internet Connection"));
        assertEquals("Open Saved Restaurants", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(100);
        next(home, SavedRes.class);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void refresh(Runnable action) {
        RecyclerView.Adapter<?> before = list.getAdapter();
        action.run();
        // Waits for a different adapter object; an action that keeps the same adapter never
        // satisfies this.
        waitFor(() -> list.getAdapter() != before);
        pass(200);
    }

    /**
     * Raw types let createViewHolder and bindViewHolder be called on an adapter of unknown holder
     * type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private String row(int i, int id) {
        RecyclerView.Adapter a = list.getAdapter();
        // Created with the view type of position i and never attached to the list, so any position
        // can be bound.
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private List<Integer> costs() {
        // Drops every non-digit before parsing, so a price such as 1,200 reads as 1200.
        return column(R.id.litem_priceFor2).stream().map(c -> Integer.valueOf(c.replaceAll("\\D", ""))).toList();
    }

    private List<String> column(int id) {
        // Covers every adapter item, on screen or not.
        return IntStream.range(0, list.getAdapter().getItemCount()).mapToObj(i -> row(i, id)).toList();
    }
}
