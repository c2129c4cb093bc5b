/*
 * Robolectric tests of adding, editing, listing and deleting reviews under the AllReviews node,
 * through RestaurantDetails, the activity tab of BaiscHome and EditingPost, plus the age texts of
 * UserPostsAdapter. Each test seeds data with db(...).setValue, drives the UI, then checks the
 * stored node through read and the rendered rows through row and texts. details() opens restaurant
 * "3" and feed() opens home tab 2, and both wait until content is shown. Signing in as ADMIN makes
 * the row options' edit and delete items reachable, which the other-user row hides for an ordinary
 * viewer.
 */
package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.AddReview.EditingPost;
import com.allebex.searchforeats.AddReview.ReviewDataModel;
import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.Posts.UserPostsAdapter;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.allebex.searchforeats.UserProfile.UserProfile;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReviewsTest extends AppTestBase {

    /**
     * User id passed to signInForTest to act as the administrator account.
     */
    static final String ADMIN = "yLSVKZxA67gaA5a2k6TS73GleQJ3";
    /**
     * Milliseconds: HOUR is 3,600,000 and DAY 86,400,000; both are long, so products such as 800 *
     * DAY (69,120,000,000) don't overflow int.
     */
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

    /** A review with a picked, cropped photo is stored and shown in the details and the feed; an empty rate text writes nothing. */
    @Test
    public void addReviewWithPhoto() throws Exception {
        RestaurantDetails details = details();
        details.findViewById(R.id.add_review_btn).performClick();
        pass(200);
        View form = details.getSupportFragmentManager().findFragmentByTag("").getView();
        // Submitting with nothing entered must only toast; the AllReviews node must stay absent,
        // not merely empty.
        form.findViewById(R.id.add_rev_submit).performClick();
        assertEquals("Please Enter Your Rate Text", ShadowToast.getTextOfLatestToast());
        assertFalse(read("AllReviews").exists());

        // A 60x30 PNG in the cache directory plays the file the gallery returns; the width check
        // below expects 30, so the cropped result, not the raw pick, must be what gets stored.
        File png = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.add_rev_take_photo).performClick();
        ShadowActivity shadow = shadowOf(details);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The pick comes back as RESULT_OK with the file Uri, which makes the screen start the
        // cropper for result next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The cropper is really created from its intent so its own result code and intent can be
        // handed back, instead of a faked crop result.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).create().get());
        shadow.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
        pass(300);
        ((RatingBar) form.findViewById(R.id.add_rev_rate_bar)).setRating(4);
        ((EditText) form.findViewById(R.id.add_rev_one_word_et)).setText("Cosy");
        ((EditText) form.findViewById(R.id.add_rev_description_et)).setText("Warm bread");
        form.findViewById(R.id.add_rev_submit).performClick();
        pass(1000);

        DataSnapshot all = read("AllReviews");
        assertEquals(1, all.getChildrenCount());
        ReviewDataModel r = all.getChildren().iterator().next().getValue(ReviewDataModel.class);
        // All stored fields are joined into one string so a single assertion shows every mismatch;
        // the rating is a float, hence 4.0.
        assertEquals("3 Maple & Rye 4.0 Cosy Warm bread local-user", r.getResID() + " " + r.getResName() + " "
                + r.getResRate() + " " + r.getRateText() + " " + r.getDescription() + " " + r.getCurrentUserID());
        // The image URL is a local file Uri whose file name is the review key plus .jpg.
        File image = new File(Uri.parse(r.getReviewImgeURL()).getPath());
        assertEquals(r.getReviewKey() + ".jpg", image.getName());
        assertEquals(30, BitmapFactory.decodeFile(image.getPath()).getWidth());
        assertTrue(texts(row(details, R.id.users_resviews_RV, 0)).startsWith("Sam Local\n"));
        // The review was just written, so the feed row's age must read in seconds.
        assertTrue(texts(row(feed().get(), R.id.activity_user_posts, 0)).matches("Sam Local\n\\d+ Seconds Ago\nMaple & Rye\nCosy\nWarm bread\n"));
    }

    /** The admin's Edit opens EditingPost filled from the node; a gallery photo asks for storage access and opens once it is granted; an empty description writes nothing, a changed one is saved and listed once; a review deleted meanwhile closes the form. */
    @Test
    public void adminEditsPost() {
        FirebaseAuth.getInstance().signInForTest(ADMIN);
        // Constructor order, as the getters confirm: key, restaurant id, restaurant name, rating,
        // time, rate text, description, image URL, author id.
        db("AllReviews/k").setValue(new ReviewDataModel("k", "3", "Maple & Rye", 3, ago(HOUR), "Nice", "Good pasta", "", "local-user"));
        RestaurantDetails details = details();
        // Opens the row's options popup and clicks its edit item.
        option(row(details, R.id.users_resviews_RV, 0), R.id.post_edit);
        EditingPost edit = next(details, EditingPost.class);
        pass(200);
        EditText description = edit.findViewById(R.id.edit_rev_description_et);
        RatingBar rate = edit.findViewById(R.id.edit_rev_rate_bar);
        // The form must be prefilled from the node: description, rate text and rating 3.0.
        assertEquals("Good pasta Nice 3.0", description.getText() + " "
                + ((EditText) edit.findViewById(R.id.edit_rev_one_word_et)).getText() + " " + rate.getRating());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With both storage permissions denied, choosing the gallery has to ask for them before
        // opening anything.
        shadowOf(app).denyPermissions(storage);
        edit.findViewById(R.id.edit_rev_take_photo).performClick();
        // Item 1 of the photo chooser is the gallery choice, the one that leads to the permission
        // request and ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(101, shadowOf(edit).getLastRequestedPermission().requestCode);
        shadowOf(edit).getNextStartedActivity();
        shadowOf(app).grantPermissions(storage);
        // Robolectric doesn't deliver permission results on its own, so the callback is called by
        // hand with request code 101 and both grants.
        edit.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());

        description.setText("");
        edit.findViewById(R.id.edit_rev_submit).performClick();
        assertEquals("Please Enter Your Description", ShadowToast.getTextOfLatestToast());
        // A rejected submit must leave the stored description untouched.
        assertEquals("Good pasta", read("AllReviews/k/description").getValue());

        description.setText("Great pasta");
        rate.setRating(4.5f);
        edit.findViewById(R.id.edit_rev_submit).performClick();
        pass(200);
        ReviewDataModel r = read("AllReviews/k").getValue(ReviewDataModel.class);
        // Only description and rating change; the rate text stays as seeded, and 4.5 survives as a
        // float.
        assertEquals("Great pasta Nice 4.5", r.getDescription() + " " + r.getRateText() + " " + r.getResRate());
        assertTrue(edit.isFinishing());
        pass(1000);
        // The edit must replace the listed review, not add a second row.
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.users_resviews_RV)).getAdapter().getItemCount());

        // A key with no node in the database must make the form close itself instead of showing
        // empty fields.
        EditingPost gone = Robolectric.buildActivity(EditingPost.class, new Intent(app, EditingPost.class).putExtra("revKey", "gone")).setup().get();
        pass(200);
        assertTrue(gone.isFinishing());
    }

    /** The feed shows each review once, author and time; name opens the profile, restaurant the details; the admin's Delete removes an edited review after "Yes"; a closed feed no longer follows the reviews. */
    @Test
    public void activityFeed() {
        db("Users/u2").setValue(Map.of("firstname", "Maya", "lastname", "Chen", "profileimage", "none"));
        db("AllReviews/a").setValue(new ReviewDataModel("a", "3", "Maple & Rye", 5, ago(2 * HOUR), "Excellent", "Loved it", "", "u2"));
        // Seeded three days old, so it sorts after review a (two hours old) in the feed.
        db("AllReviews/b").setValue(new ReviewDataModel("b", "17", "Dockside Fish Market", 2, ago(3 * DAY), "Meh", "Cold", "", "local-user"));
        BaiscHome home = feed().get();
        View first = row(home, R.id.activity_user_posts, 0);
        // Rows are newest first, each as author, age, restaurant, rate text and description.
        assertEquals("Maya Chen\n2 Hours Ago\nMaple & Rye\nExcellent\nLoved it\nSam Local\n3 Days Ago\nDockside Fish Market\nMeh\nCold\n",
                texts(first) + texts(row(home, R.id.activity_user_posts, 1)));
        // On another user's review an ordinary viewer gets no options button.
        assertEquals(View.GONE, first.findViewById(R.id.post_options).getVisibility());
        first.findViewById(R.id.post_user_name).performClick();
        UserProfile profile = next(home, UserProfile.class);
        pass(200);
        assertEquals("Maya Chen", ((TextView) profile.findViewById(R.id.user_profile_name)).getText().toString());
        first.findViewById(R.id.restaurant_post_name).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Tapping the restaurant name opens RestaurantDetails with the review's restaurant id as
        // the resID extra.
        assertEquals(RestaurantDetails.class.getName() + " 3", opened.getComponent().getClassName() + " " + opened.getStringExtra("resID"));

        FirebaseAuth.getInstance().signInForTest(ADMIN);
        ActivityController<BaiscHome> adminScreen = feed();
        BaiscHome admin = adminScreen.get();
        RecyclerView posts = admin.findViewById(R.id.activity_user_posts);
        // A write elsewhere under Users while the feed listens must not add the reviews again; the
        // count stays at 2.
        db("Users/local-user/favRes").setValue(List.of("17"));
        pass(600);
        assertEquals(2, posts.getAdapter().getItemCount());
        option(row(admin, R.id.activity_user_posts, 1), R.id.post_edit);
        EditingPost edit = next(admin, EditingPost.class);
        pass(200);
        ((EditText) edit.findViewById(R.id.edit_rev_one_word_et)).setText("Bland");
        ((EditText) edit.findViewById(R.id.edit_rev_description_et)).setText("Cold soup");
        edit.findViewById(R.id.edit_rev_submit).performClick();
        pass(600);
        // Saving an edit must likewise keep the count at 2 rather than append the changed review.
        assertEquals(2, posts.getAdapter().getItemCount());
        option(row(admin, R.id.activity_user_posts, 1), R.id.post_delete);
        // The positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(600);
        assertFalse(read("AllReviews/b").exists());
        assertTrue(read("AllReviews/a").exists());
        // Only review b is removed, from the database and from the list.
        assertEquals(1, posts.getAdapter().getItemCount());

        // Once destroyed, the screen must stop listening: review c, written afterwards, never
        // reaches its adapter.
        adminScreen.pause().stop().destroy();
        db("AllReviews/c").setValue(new ReviewDataModel("c", "3", "Maple & Rye", 4, ago(HOUR), "Tasty", "Fresh", "", "u2"));
        pass(600);
        assertEquals(1, posts.getAdapter().getItemCount());
    }

    /** On a slow network, reviews whose authors arrive after the feed is shown still appear. */
    @Test
    public void slowFeedAuthorLookups() {
        db("AllReviews/a").setValue(new ReviewDataModel("a", "3", "Maple & Rye", 5, ago(2 * HOUR), "Excellent", "Loved it", "", "local-user"));
        // Every database answer is delayed by 500 ms, so author lookups finish after the feed has
        // been laid out.
        FirebaseDatabase.setLatencyForTest(500);
        // Built directly, without going through Splash.
        BaiscHome home = Robolectric.buildActivity(BaiscHome.class).setup().get();
        ((TabLayout) home.findViewById(R.id.Hometab)).getTabAt(2).select();
        // Long enough for the delayed author lookups to arrive.
        pass(2000);
        assertTrue(texts(home.findViewById(R.id.activity_user_posts)).startsWith("Sam Local\n"));
    }

    /** A recycled row that showed a review's photo hides it for a review without one. */
    @Test
    public void recycledRowHidesEarlierPhoto() {
        // Review a carries an image URL and b none, so binding b into a's row must clear the
        // image.
        db("AllReviews/a").setValue(new ReviewDataModel("a", "3", "Maple & Rye", 5, ago(HOUR), "Excellent", "Loved it", "http://localhost:8089/images/restaurant-3.png", "local-user"));
        db("AllReviews/b").setValue(new ReviewDataModel("b", "17", "Dockside Fish Market", 2, ago(DAY), "Meh", "Cold", "", "local-user"));
        RecyclerView posts = feed().get().findViewById(R.id.activity_user_posts);
        RecyclerView.ViewHolder row = posts.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.post_image).getVisibility());
        ((RecyclerView.Adapter) posts.getAdapter()).bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.post_image).getVisibility());
    }

    /** covertTimeToText's seconds, minutes, hours, days, weeks, months and years, and null for a bad date. */
    @Test
    public void timeTexts() {
        // An empty list is enough; only the time conversion is used.
        UserPostsAdapter adapter = new UserPostsAdapter(new ArrayList<>(), app);
        List<String> got = new ArrayList<>();
        // Ages: 20 s, 5 min, 23 h, 6 d, 14 d, 65 d and 800 d; the expected texts fit whole-unit
        // counts, such as 14 d as 2 weeks and 800 d as 2 years.
        for (long age : new long[]{20_000, 300_000, 23 * HOUR, 6 * DAY, 14 * DAY, 65 * DAY, 800 * DAY}) got.add(adapter.covertTimeToText(ago(age)));
        // The seconds value is matched by pattern because the clock moves between building the
        // timestamp and converting it.
        assertTrue(got.remove(0).matches("\\d+ Seconds Ago"));
        assertEquals("[5 Minutes Ago, 23 Hours Ago, 6 Days Ago, 2 Week Ago, 2 Months Ago, 2 Years Ago]", got.toString());
        // An unparsable date yields null instead of throwing.
        assertNull(adapter.covertTimeToText("yesterday"));
    }

    private RestaurantDetails details() {
        RestaurantDetails details = Robolectric.buildActivity(RestaurantDetails.class,
                new Intent(app, RestaurantDetails.class).putExtra("resID", "3")).setup().get();
        // Waits for the restaurant name, then gives the reviews list extra time to fill.
        waitFor(() -> ((TextView) details.findViewById(R.id.restaurant_detail_name)).length() > 0);
        pass(1000);
        return details;
    }

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle, as
     * activityFeed does to destroy the screen.
     */
    private ActivityController<BaiscHome> feed() {
        ActivityController<BaiscHome> screen = Robolectric.buildActivity(BaiscHome.class).setup();
        BaiscHome home = screen.get();
        ((TabLayout) home.findViewById(R.id.Hometab)).getTabAt(2).select();
        // Waits for at least one laid-out row, so feed() expects some review to exist.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.activity_user_posts)).getChildCount() > 0);
        pass(200);
        return screen;
    }

    private void option(View row, int item) {
        row.findViewById(R.id.post_options).performClick();
        // The edit and delete items live in the latest popup window, not in the row itself.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static View row(Activity activity, int list, int position) {
        // Works only for rows currently laid out; findViewHolderForAdapterPosition returns null
        // for others, making this throw.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String ago(long millis) {
        // Local time with no zone in the text, in the format the reviews store, so the screen
        // reads back the intended age.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(new Date().getTime() - millis));
    }

    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }
}
