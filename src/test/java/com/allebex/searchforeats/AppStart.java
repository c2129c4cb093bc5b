/*
 * Runs the app end to end from the launcher. With a fixed location set, the test builds Splash,
 * checks that the activity it starts is BaiscHome and builds that too. It then waits for the
 * restaurant list to fill. Last, it prints the visible texts and renders the window's decor view
 * into a PNG.
 */
package com.allebex.searchforeats;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.Splash.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: launches Splash, walks on to the home screen, prints it and saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Set before launch, since the home screen lists restaurants around the device's fix.
        setLocation(40.754, -73.986);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        BaiscHome home = next(splash, BaiscHome.class);
        RecyclerView list = home.findViewById(R.id.litem_Res_RV);
        // Rows appear only after the nearby-restaurants answer arrives, so the test waits instead
        // of checking at once.
        waitFor(() -> list.getChildCount() > 0);
        // A further second of looper time lets images and layout settle before the screenshot.
        pass(1000);
        View screen = home.getWindow().getDecorView();
        System.out.println("---- on screen ----\n" + texts(screen) + "-------------------");
        // The bitmap matches the decor view's laid-out size, ARGB_8888 at 4 bytes a pixel.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home-screen.png");
    }
}
