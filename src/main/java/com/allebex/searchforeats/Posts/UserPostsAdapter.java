/*
 * Shows a list of review posts as RecyclerView rows: onBindViewHolder fills each post_item row
 * from a ReviewDataModel, loading images with Glide and turning the stored timestamp into relative
 * text through covertTimeToText. Taps on the user name, profile picture or restaurant name, and
 * the edit and delete entries of the per-row options popup, are forwarded to an
 * OnPostClickListener as IDs or review keys. The listener is handed to each holder when the holder
 * is created, so setOnPostClickListener must run before the rows are built. The holders read the
 * adapter's reviewsList at click time rather than keeping their own data.
 */
package com.allebex.searchforeats.Posts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allebex.searchforeats.AddReview.ReviewDataModel;
import com.allebex.searchforeats.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UserPostsAdapter extends RecyclerView.Adapter<UserPostsAdapter.userPostViewHolder> {
    /**
     * The caller's list reference is stored as is, so changes the caller makes show up once the
     * adapter is notified.
     */
    ArrayList<ReviewDataModel> reviewsList;
    /**
     * Used by the options popup for its inflater, display density and background drawable.
     */
    Context context;
    OnPostClickListener mListener;
    /**
     * Read on every bind; when true, each bound row hides its options icon.
     */
    boolean hideOptionsButton;

    public UserPostsAdapter(ArrayList<ReviewDataModel> reviewsList, Context mContext) {
        this.reviewsList = reviewsList;
        this.context = mContext;
    }

    public void setHideOptionsButton(boolean hideOptionsButton) {
        this.hideOptionsButton = hideOptionsButton;
    }

    @NonNull
    @Override
    public userPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
        // mListener is captured at this moment, so holders created before setOnPostClickListener
        // keep a null listener and their taps do nothing.
        return new userPostViewHolder(v, mListener);
    }

    /**
     * A profile URL of "none" marks a user with no picture and loads the bundled avatar instead.
     */
    @Override
    public void onBindViewHolder(@NonNull userPostViewHolder holder, int position) {

        //get User profile picture
        if (reviewsList.get(position).getUserProfileUrl().equals("none")) {
            Glide.with(holder.itemView)
                    .load(R.drawable.avatar)
                    .into(holder.postProfileImage);
        } else {

            Glide.with(holder.itemView)
                    .load(reviewsList.get(position).getUserProfileUrl())
                    .into(holder.postProfileImage);
        }

        // set user name
        String userName = reviewsList.get(position).getUserName();
        holder.postUserName.setText(userName);

        // review image
        String imgUrl = reviewsList.get(position).getReviewImgeURL();
        // A recycled row may still show an earlier post's image, so an empty URL hides the view.
        if (!imgUrl.isEmpty()) {
            holder.postImage.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView)
                    .load(imgUrl)
                    .into(holder.postImage);
        } else {
            holder.postImage.setVisibility(View.GONE);
        }

        String postDate = reviewsList.get(position).getReviewDate();
        // Returns null when the date cannot be parsed, and setText then receives null.
        String timeText = covertTimeToText(postDate);
        holder.postDate.setText(timeText);
        holder.restaurantPostName.setText(reviewsList.get(position).getResName());
        holder.rateInText.setText(reviewsList.get(position).getRateText());
        holder.postDescription.setText(reviewsList.get(position).getDescription());
        // The model's rate is cast to float because RatingBar.setRating takes a float.
        float resRate = (float) reviewsList.get(position).getResRate();
        holder.resPostRate.setRating(resRate);

        // This branch only ever hides the icon and has no branch that makes it visible again.
        if (hideOptionsButton) {
            holder.postOptions.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return reviewsList.size();
    }

    /**
     * Declared as an inner class so the click handlers can read the adapter's reviewsList and
     * context.
     */
    class userPostViewHolder extends RecyclerView.ViewHolder {
        TextView postUserName, postDate, restaurantPostName, postDescription, rateInText;
        ImageView postImage, postProfileImage, postOptions;
        RatingBar resPostRate;
        PopupWindow mDropDown = null;
        LayoutInflater mLayoutInflater;

        public userPostViewHolder(@NonNull View itemView, OnPostClickListener listener) {
            super(itemView);
            postUserName = itemView.findViewById(R.id.post_user_name);
            postDate = itemView.findViewById(R.id.post_date);
            restaurantPostName = itemView.findViewById(R.id.restaurant_post_name);
            postDescription = itemView.findViewById(R.id.post_description);
            postImage = itemView.findViewById(R.id.post_image);
            postProfileImage = itemView.findViewById(R.id.post_profile_image);
            resPostRate = itemView.findViewById(R.id.post_rating_bar);
            rateInText = itemView.findViewById(R.id.post_rating_in_text);
            postOptions = itemView.findViewById(R.id.post_options);

            postUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is looked up at tap time so it matches the current list
                        // after inserts or removals. NO_POSITION is skipped, because indexing the
                        // list with it would fail.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            String userId = reviewsList.get(position).getCurrentUserID();
                            listener.onNameClicked(userId);
                        }
                    }
                }
            });
            // A tap on the profile picture does the same as a tap on the name and passes the post
            // author's ID.
            postProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            String userId = reviewsList.get(position).getCurrentUserID();
                            listener.onNameClicked(userId);
                        }
                    }
                }
            });
            restaurantPostName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            String resId = reviewsList.get(position).getResID();
                            listener.onRestaurantNameClicked(resId);
                        }
                    }
                }
            });

            // A new popup is built on every tap of the options icon.
            postOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPop(listener);

                }
            });
        }

        /**
         * Inflates user_post_options, wires its edit and delete entries to the listener and shows
         * the popup under the options icon. It returns mDropDown, which stays at its earlier
         * value, possibly null, if an exception occurs before the new window is assigned.
         */
        private PopupWindow initPop(OnPostClickListener listener) {
            try {
                mLayoutInflater = (LayoutInflater) context.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = mLayoutInflater.inflate(R.layout.user_post_options, null);

                TextView editPost = customView.findViewById(R.id.post_edit);
                TextView deletePost = customView.findViewById(R.id.post_delete);

                editPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                String postId = reviewsList.get(position).getReviewKey();
                                listener.onPostEditClicked(postId);
                                // mDropDown is assigned before the popup is shown, so it is set by
                                // the time this entry can be tapped.
                                mDropDown.dismiss();
                            }
                        }
                    }
                });
                deletePost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                String postId = reviewsList.get(position).getReviewKey();
                                // The adapter position is passed along with the key so the caller
                                // can remove the matching list item and notify the adapter.
                                listener.onPostDeleteClicked(postId, position);
                                mDropDown.dismiss();
                            }
                        }
                    }
                });
                customView.measure(0, 0);
                DisplayMetrics scale = context.getResources().getDisplayMetrics();
                float s = scale.density;
                // The popup is a fixed 155 by 100 dp converted to pixels. At density 2.0 that
                // gives 310 by 200 px.
                int width = (int) (155 * s);
                int height = (int) (100 * s);
                // The last argument makes the window focusable, so it takes input focus while it
                // is open.
                mDropDown = new PopupWindow(customView, width, height, true);
                Drawable d = context.getResources().getDrawable(R.drawable.options_menu_background);
                mDropDown.setBackgroundDrawable(d);
                // Shown 5 px right of and below the options icon's bottom-left corner.
                mDropDown.showAsDropDown(postOptions, 5, 5);
            } catch (Exception e)
            {
                // On any failure the stack trace is printed and no popup is shown.
                e.printStackTrace();
            }

            return mDropDown;
        }
    }

    /**
     * Implemented by the screen that hosts the list. It receives user IDs, restaurant IDs and
     * review keys, never the model objects.
     */
    public interface OnPostClickListener {
        void onNameClicked(String userUID);

        void onRestaurantNameClicked(String restaurantUID);

        void onPostEditClicked(String postKey);

        void onPostDeleteClicked(String postKey, int position);
    }

    public void setOnPostClickListener(OnPostClickListener listener) {
        this.mListener = listener;
    }
    /**
     * Parses an ISO-like local timestamp and names the elapsed time in its largest fitting unit,
     * with each unit truncated. For example, 90 seconds gives "1 Minutes Ago", 10 days gives "1
     * Week Ago", 45 days gives "1 Months Ago" and 400 days gives "1 Years Ago".
     */
    public String covertTimeToText(String dataDate) {
        String convTime = null;
        String suffix = " Ago";
        try {
            // The pattern has no zone, so the string is read in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date postTime = dateFormat.parse(dataDate);
            long currentTime = new Date().getTime();
            // A timestamp in the future makes this negative, which falls into the seconds branch,
            // as in "-5 Seconds Ago".
            long timeDs = currentTime - postTime.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDs);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDs);
            long hours = TimeUnit.MILLISECONDS.toHours(timeDs);
            long days = TimeUnit.MILLISECONDS.toDays(timeDs);
            if (seconds < 60) {
                convTime = seconds + " Seconds" + suffix;
            } else if (minutes < 60) {
                convTime = minutes + " Minutes" + suffix;
            } else if (hours < 24) {
                convTime = hours + " Hours" + suffix;
            } else if (days >= 7) {
                if (days > 360) {
                    convTime = (days / 360) + " Years" + suffix;
                } else if (days > 30) {
                    convTime = (days / 30) + " Months" + suffix;
                } else {
                    convTime = (days / 7) + " Week" + suffix;
                }
            } else if (days < 7) {
                convTime = days + " Days" + suffix;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ConvTimeE", e.getMessage());
        }

        // This stays null when parsing fails.
        return convTime;
    }


}
