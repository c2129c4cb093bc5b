/*
 * Lists every review under AllReviews, each with its author's name and profile image read from
 * Users. The fragment is itself the value listener on AllReviews. showUserPosts attaches it 100 ms
 * after the view is created and again on each pull-to-refresh, and onDestroyView detaches it. Each
 * change starts one user lookup per review plus a 400 ms timer that attaches the adapter. The
 * changes counter makes lookups from an older change drop their results. The edit and delete
 * options are shown only to the admin; delete asks for confirmation before removing the review.
 */
package com.allebex.searchforeats.Home.Tabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.allebex.searchforeats.AddReview.EditingPost;
import com.allebex.searchforeats.AddReview.ReviewDataModel;
import com.allebex.searchforeats.Posts.UserPostsAdapter;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.RestaurantDetails;
import com.allebex.searchforeats.UserProfile.UserProfile;

import java.util.ArrayList;

public class ActivityFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ValueEventListener {
    FirebaseAuth mAuth;
    /**
     * UID compared with the signed-in user's in initViews to decide whether the post options are
     * shown.
     */
    String currentUserID, adminID = "yLSVKZxA67gaA5a2k6TS73GleQJ3";
    RecyclerView postsRecyclerView;
    UserPostsAdapter userPostsAdapter;
    LinearLayoutManager layoutManager;
    ArrayList<ReviewDataModel> reviewsListFromFireBase = new ArrayList<>();
    ReviewDataModel reviewDataModel;
    // counts the changes to AllReviews; only the lookups of the latest one fill the list
    int changes;
    DatabaseReference mUsersRef, mReviewsRef;
    ProgressDialog mLoading;
    SwipeRefreshLayout refreshLayout;
    View view;
    final String TAG = "Success";


    public ActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity, container, false);
        initViews();
        // showUserPosts runs 100 ms later on the main thread; initViews must have set mReviewsRef
        // and the adapter before then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showUserPosts();
            }
        }, 100);
        return view;
    }

    private void initViews() {
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() returns null when nobody is signed in, so this line throws in that
        // case.
        currentUserID = mAuth.getCurrentUser().getUid();
        mReviewsRef = FirebaseDatabase.getInstance().getReference("AllReviews");
        mUsersRef = FirebaseDatabase.getInstance().getReference("Users");
        postsRecyclerView = view.findViewById(R.id.activity_user_posts);
        postsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Reverse layout with stack-from-end puts the last item of the list at the top and keeps
        // the list anchored there.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        postsRecyclerView.setLayoutManager(layoutManager);
        mLoading = new ProgressDialog(getContext());
        userPostsAdapter = new UserPostsAdapter(reviewsListFromFireBase, getContext());


        //hide the options button if the current user isn't the admin
        if (currentUserID.equals(adminID))
            userPostsAdapter.setHideOptionsButton(false);
        else
            userPostsAdapter.setHideOptionsButton(true);

        userPostsAdapter.setOnPostClickListener(new UserPostsAdapter.OnPostClickListener() {
            @Override
            public void onNameClicked(String userID) {
                Intent intent = new Intent(getContext(), UserProfile.class);
                intent.putExtra("userID", userID);
                startActivity(intent);
            }

            @Override
            public void onRestaurantNameClicked(String resID) {
                Intent intent = new Intent(getContext(), RestaurantDetails.class);
                intent.putExtra("resID", resID);
                startActivity(intent);
            }

            @Override
            public void onPostEditClicked(String revKey) {
                Intent intent = new Intent(getContext(), EditingPost.class);
                intent.putExtra("revKey", revKey);
                startActivity(intent);
            }

            @Override
            public void onPostDeleteClicked(final String postID, final int position) {
                // Not cancelable, so the dialog closes only through Yes or No.
                new AlertDialog.Builder(getContext()).setMessage("Are you sure you want to delete this review?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Removes AllReviews/<postID> by key.
                                mReviewsRef.child(postID).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // Only the notification is sent here. The value
                                            // listener on mReviewsRef has fired already and
                                            // rebuilds the list from the database, so the row
                                            // at position may no longer be the removed one.
                                            userPostsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", null).show();
            }
        });

        refreshLayout = view.findViewById(R.id.activity_swipe_down);
        // This fragment handles the swipe; onRefresh reloads the list.
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * Attaches this fragment as a persistent value listener on mReviewsRef, once: a refresh
     * attaches it again, which loads the posts anew. The loading itself happens in onDataChange.
     */
    private void showUserPosts() {
        // The old rows are cleared at once so they don't stay on screen while the listener
        // reattaches.
        reviewsListFromFireBase.clear();
        userPostsAdapter.notifyDataSetChanged();

        // Removing first means a refresh never leaves two copies attached; two copies would run
        // onDataChange twice for each change.
        mReviewsRef.removeEventListener(this);
        // A newly added value listener delivers the current data straight away, so the list
        // refills without waiting for a change.
        mReviewsRef.addValueEventListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mReviewsRef.removeEventListener(this);
    }

    @Override
    public void onRefresh() {
        showUserPosts();
        // The spinner is hidden after a fixed second, not when the data has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);

    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        reviewsListFromFireBase.clear();
        userPostsAdapter.notifyDataSetChanged();
        // change holds this call's number. If a later call raises changes from 3 to 4, the lookups
        // started under 3 see change != changes when they return and add nothing.
        final int change = ++changes;
        for (final DataSnapshot dataModel : dataSnapshot.getChildren()
        ) {

            // A review without currentUserID makes getValue() null, and toString() then throws
            // here, outside the try below.
            String userID = dataModel.child("currentUserID").getValue().toString();

            // One single read per review. The list fills in the order the replies arrive, not in
            // the order of AllReviews.
            mUsersRef.child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (change != changes) return;
                    try {

                        // A user without a first name, last name or image URL throws here, so that
                        // review is left out and only logged.
                        String userName = dataSnapshot.child(getString(R.string.users_firstname)).getValue().toString() + " " +
                                dataSnapshot.child(getString(R.string.users_lastname)).getValue().toString();
                        String profileUrl = dataSnapshot.child(getString(R.string.users_profileimage_url)).getValue().toString();

                        // The review's own fields come from its node; the name and image from the
                        // user node are then set on it.
                        reviewDataModel = dataModel.getValue(ReviewDataModel.class);
                        reviewDataModel.setUserName(userName);
                        reviewDataModel.setUserProfileUrl(profileUrl);
                        reviewsListFromFireBase.add(reviewDataModel);
                        userPostsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Success", "onDataChange: " + e);
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


        }

        // give the per-user lookups time to fill the list before showing it
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A lookup that finishes after the 400 ms adds its review and notifies the
                // adapter itself.
                userPostsAdapter.notifyDataSetChanged();
                // The adapter is attached here rather than in initViews, so the list first appears
                // once this 400 ms timer runs.
                postsRecyclerView.setAdapter(userPostsAdapter);
                Log.e("Success", "onDataChange: OUT " + reviewsListFromFireBase.size());

            }
        }, 400);


    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
