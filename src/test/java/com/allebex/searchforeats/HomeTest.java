/*
 * Robolectric tests that start the app through its launch intent and check the tabbed home screen.
 * The home() helper requires the launcher entry to be Splash, runs Splash through setup, requires
 * it to be finishing, and passes it to next to get the BaiscHome both tests work on. Tab icon
 * tints are compared with filters built by tint, so each check relies on PorterDuffColorFilter
 * equality of colour and mode.
 */
package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.Splash.Splash;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private BaiscHome home() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must name Splash, so moving the launcher entry to another activity
        // fails here before any home check runs.
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Splash must already have called finish during setup, handing straight on to the home
        // screen rather than staying on the back stack.
        assertTrue(splash.isFinishing());
        return next(splash, BaiscHome.class);
    }

    /** The launcher Splash opens BaiscHome: five tabs, the selected icon main_color, the one left gray_color; back twice exits. */
    @Test
    public void launcherOpensTabbedHome() {
        BaiscHome home = home();
        TabLayout tabs = home.findViewById(R.id.Hometab);
        String[] titles = {"Search", "Home", "Activity", "Calendar", "More"};
        assertEquals(titles.length, tabs.getTabCount());
        // Tab order is fixed from index 0 to 4; the indices used below (3, 1, 4) depend on it.
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertEquals(tint(home, R.color.main_color), tabs.getTabAt(0).getIcon().getColorFilter());
        tabs.getTabAt(3).view.performClick();
        pass(300);
        assertEquals(tint(home, R.color.main_color), tabs.getTabAt(3).getIcon().getColorFilter());
        // Selecting another tab must turn the previously selected icon back to gray, not just tint
        // the new one.
        assertEquals(tint(home, R.color.gray_color), tabs.getTabAt(0).getIcon().getColorFilter());
        // The first back press only shows the toast and keeps the activity; only the second one
        // finishes it.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The Home and More tabs show their own layouts in the pager. */
    @Test
    public void homeAndMoreTabsShowTheirLayouts() {
        BaiscHome home = home();
        TabLayout tabs = home.findViewById(R.id.Hometab);
        ViewPager pager = home.findViewById(R.id.view_pager);
        for (int i : new int[]{1, 4}) {
            tabs.getTabAt(i).view.performClick();
            pass(300);
            // The test needs getItem(i) to return the fragment already attached to the pager; a
            // fresh instance would have no view and this line would throw.
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            assertSame(pager, page.getParent());
            // The page's collected text must be exactly the tab title and one newline, so the
            // layout shows that title and no other text.
            assertEquals(tabs.getTabAt(i).getText() + "\n", texts(page));
        }
    }

    /**
     * SRC_IN with the resolved colour resource, the same filter the home screen is expected to set
     * on tab icons.
     */
    private static PorterDuffColorFilter tint(BaiscHome home, int color) {
        return new PorterDuffColorFilter(home.getColor(color), PorterDuff.Mode.SRC_IN);
    }
}
