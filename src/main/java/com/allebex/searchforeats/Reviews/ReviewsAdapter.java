/*
 * Fills post_item rows of a RecyclerView with user reviews, showing each reviewer's name, profile
 * image, review date, text, star rating and rating label. Every row shows the same restaurant
 * name, given once to the constructor. The review list is kept by reference, so its current size
 * drives getItemCount, and later changes to it appear only after the caller notifies the adapter.
 */
package com.allebex.searchforeats.Reviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.Reviews.Model.UserReview;

import java.util.ArrayList;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.userReviewViewHolder> {
    ArrayList<UserReview> reviewsItems;
    Context context;
    /**
     * One restaurant name for all rows; the reviews themselves are never asked for a restaurant
     * name.
     */
    String resName;

    public ReviewsAdapter(ArrayList<UserReview> reviewsItems, String resName, Context c) {
        this.reviewsItems = reviewsItems;
        this.context = c;
        this.resName = resName;
    }

    @Override
    public userReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
        return new userReviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(userReviewViewHolder holder, int position) {
        // Every field is read through the review nested in the UserReview at this position, and
        // reviewer fields through that review's user.
        holder.postUserName.setText(reviewsItems.get(position).getReview().getUser().getName());
        holder.postDate.setText(reviewsItems.get(position).getReview().getReviewTimeFriendly());
        holder.restaurantPostName.setText(resName);
        holder.postDescription.setText(reviewsItems.get(position).getReview().getReviewText());
        // Hidden on every bind, so a recycled row never shows the layout's post image or options
        // button.
        holder.postImage.setVisibility(View.GONE);
        // Glide loads the reviewer's profile image asynchronously, tied to this row's view; a new
        // load into a recycled view replaces any earlier request for it.
        Glide.with(holder.itemView).load(reviewsItems.get(position).getReview().getUser().getProfileImage()).into(holder.postProfileImage);
        // Cast because RatingBar takes a float.
        holder.resPostRate.setRating((float) reviewsItems.get(position).getReview().getRating());
        holder.postRateInText.setText(reviewsItems.get(position).getReview().getRatingText());
        holder.optionBtn.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return reviewsItems.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding reuses the references.
     */
    class userReviewViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage, postProfileImage, optionBtn;
        TextView postUserName, postDate, restaurantPostName, postDescription, postRateInText;
        RatingBar resPostRate;

        public userReviewViewHolder(View itemView) {
            super(itemView);
            postRateInText = itemView.findViewById(R.id.post_rating_in_text);
            postUserName = itemView.findViewById(R.id.post_user_name);
            postDate = itemView.findViewById(R.id.post_date);
            restaurantPostName = itemView.findViewById(R.id.restaurant_post_name);
            postDescription = itemView.findViewById(R.id.post_description);
            postImage = itemView.findViewById(R.id.post_image);
            postProfileImage = itemView.findViewById(R.id.post_profile_image);
            resPostRate = itemView.findViewById(R.id.post_rating_bar);
            optionBtn = itemView.findViewById(R.id.post_options);
        }
    }
}
