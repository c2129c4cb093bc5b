package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Common.WebServiceClient;
import com.allebex.searchforeats.Home.BaiscHome;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.ApiStubServer;

/** Starts the stub API server once, and gives each test a fresh database, the local user and location access. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @BeforeClass
    public static void startServer() {
        ApiStubServer.start();
    }

    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        FirebaseDatabase.resetForTest();
        System.clearProperty("stubserver.fail");
        System.clearProperty("stubserver.delay");
        FirebaseAuth.getInstance().signInForTest("local-user");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Gives the device a GPS fix, the last known location and any open update request see it. */
    protected void setLocation(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Lets real time (server, image loads) and the main looper's clock pass until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            pass(100);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets this many milliseconds of the main looper's clock pass, with the server answering meanwhile. */
    protected static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets every API request sent so far be answered and its answer reach the screen. */
    protected static void answered() {
        Dispatcher calls = ((OkHttpClient) WebServiceClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        pass(100);
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home screen from a fix in Midtown, once its Search tab lists the nearby restaurants. */
    protected BaiscHome searchTab() {
        setLocation(40.754, -73.986);
        BaiscHome home = Robolectric.buildActivity(BaiscHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.litem_Res_RV);
        waitFor(() -> list.getChildCount() > 0);
        pass(200);
        return home;
    }

    /** The list's row at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        pass(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The database node at the path, as a listener sees it. */
    protected static DataSnapshot read(String path) {
        DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { got[0] = snapshot; }
            public void onCancelled(DatabaseError error) { }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** The text of the activity's view with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, a line each. */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
