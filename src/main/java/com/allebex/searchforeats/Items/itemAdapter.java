/*
 * Shows a paged list of restaurant search results in a RecyclerView, with a spinner row at the end
 * while the next page loads. Scrolling near the end calls the LoadMoreData callback and sets
 * isLoading; the caller adds the page and calls setLoaded. Each row shows the name, cuisines,
 * distance from the user, locality, price for two, review count, rating and image, and row taps go
 * to OnResClickListener with the restaurant id. The options icon opens a popup that copies details
 * to the clipboard or appends a RestaurantResponse to a JSON list kept in SharedPreferences under
 * the key "notes".
 */
package com.allebex.searchforeats.Items;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;
import com.allebex.searchforeats.RestaurantDetails.Model.UserRating;
import com.allebex.searchforeats.Search.SearchModel.Restaurant;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The list holds two row kinds, restaurant rows and loading rows, so the base ViewHolder type is
 * used and onBindViewHolder picks the row kind with instanceof.
 */
public class itemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final int VIEW_TYPE_ITEM = 0;
    final int VIEW_TYPE_LOADING = 1;
    Context context;
    LoadMoreData loadMoreData;
    /**
     * Boxed Integers filled on each scroll event; they are unboxed in the threshold comparison.
     */
    Integer lastVisibleItem, totalItemCount;
    boolean isLoading;
    /**
     * With 20 items and the last fully visible position at 10, 20 <= 10 + 10 holds, so a load is
     * requested.
     */
    Integer visibleThreshold = 10;
    /**
     * Reused by every bind rather than held per row, so it only holds the value of the most recent
     * bind.
     */
    double distance;
    /**
     * Keeps at most one decimal place and drops a trailing zero, so 1.5 prints as "1.5" and 2.0 as
     * "2".
     */
    DecimalFormat df = new DecimalFormat("#.#");
    double latitude, longitude;
    /**
     * The list is taken from the constructor argument, so rows added to the caller's list by
     * reference appear here once notify methods are called.
     */
    ArrayList<Restaurant> restaurantsItems = new ArrayList<>();
    private OnResClickListener mListener;
    /**
     * Static, so every adapter instance shares it; loadData replaces it from storage before each
     * save.
     */
    public static ArrayList<RestaurantResponse> savedItems;

    /**
     * Needs a RecyclerView whose layout manager is a LinearLayoutManager, because the cast below
     * fails for any other layout manager.
     */
    public itemAdapter(RecyclerView recyclerView, ArrayList<Restaurant> restaurantsItems, Context context, double latitude, double longitude) {
        this.restaurantsItems = restaurantsItems;
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // One adapter pages a list at a time: drop the scroll listener of the adapter this one replaces
        recyclerView.clearOnScrollListeners();
        // Ask for the next page once the last fully visible item is within visibleThreshold of the end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The isLoading guard keeps the same threshold crossing from firing onLoadMore
                    // again on each scroll event before setLoaded is called.
                    if (!isLoading && totalItemCount <= ((lastVisibleItem + visibleThreshold))) {
                        if (loadMoreData != null) {
                            loadMoreData.onLoadMore();
                            // The flag is set only when a callback exists, so without a
                            // LoadMoreData no load is ever marked as pending.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    // A null entry stands for the loading footer
    @Override
    public int getItemViewType(int position) {
        return restaurantsItems.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public interface LoadMoreData {
        void onLoadMore();
    }

    /**
     * Must be set before scrolling reaches the threshold, or that crossing is ignored.
     */
    public void setLoadMoreData(LoadMoreData loadMoreData) {
        this.loadMoreData = loadMoreData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Restaurant rows get the click listener that is set at this moment, so
        // setOnResClickListener has to run before rows are created.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.restaurant_item, viewGroup, false);
            return new itemViewHolder(v, mListener);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof itemViewHolder) {
            Restaurant currentItem = restaurantsItems.get(position);

            // Location objects are built only to use distanceTo, which gives metres; the provider
            // name plays no part in this.
            Location userLocation = new Location("");
            userLocation.setLatitude(latitude);
            userLocation.setLongitude(longitude);
            Location resLocation = new Location("");
            // The API returns coordinates as strings, and Double.parseDouble throws on text that
            // is not a number.
            resLocation.setLatitude(Double.parseDouble(restaurantsItems.get(position).getRestaurant().getLocation().getLatitude()));
            resLocation.setLongitude(Double.parseDouble(restaurantsItems.get(position).getRestaurant().getLocation().getLongitude()));
            // Distance in kilometres
            distance = ((userLocation.distanceTo(resLocation) + 1) * 0.001);

            itemViewHolder viewEle = (itemViewHolder) holder;

            viewEle.mResName.setText(restaurantsItems.get(position).getRestaurant().getName());
            viewEle.mResCuis.setText(restaurantsItems.get(position).getRestaurant().getCuisines());
            // For distanceTo = 1499 m, (1499 + 1) * 0.001 = 1.5, shown as "1.5 km".
            viewEle.mResDestance.setText(df.format(distance) + " km");
            viewEle.mResAddress.setText(restaurantsItems.get(position).getRestaurant().getLocation().getLocality());
            viewEle.mResPriceOfTwo.setText(restaurantsItems.get(position).getRestaurant().getCurrency() + restaurantsItems.get(position).getRestaurant().getAverageCostForTwo() + " for two persons");
            viewEle.mResNumOfReviews.setText(restaurantsItems.get(position).getRestaurant().getAllReviewsCount() + " Reviews");
            // The aggregate rating also comes as a string and is parsed to a float for the stars.
            viewEle.mResRatingBar.setRating(Float.parseFloat(restaurantsItems.get(position).getRestaurant().getUserRating().getAggregateRating()));
            // An empty featured image string loads a fixed placeholder image instead.
            if (restaurantsItems.get(position).getRestaurant().getFeaturedImage().equals("")) {
                Glide.with(viewEle.itemView).load("https://gfsstore.com/wp-content/themes/gfsstore.com/images/no_image_available.png").into(viewEle.mResImage);
            } else {
                Glide.with(viewEle.itemView).load(restaurantsItems.get(position).getRestaurant().getFeaturedImage()).into(viewEle.mResImage);
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Whether the spinner shows is read at bind time, so a loading row that is already
            // bound does not change when isLoading changes later.
            loadingViewHolder.progressBar.setIndeterminate(isLoading);
            if (isLoading) {
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
            if (!isLoading) {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return restaurantsItems.size();
    }

    // Called once the requested page has been added
    public void setLoaded() {
        // Clearing the flag lets the next threshold crossing request another page.
        isLoading = false;
    }

    /**
     * Both callbacks get the restaurant id taken from the row's current adapter position.
     */
    public interface OnResClickListener {
        void onItemClicked(String itemId);

        void onOptionClicked(String itemId);
    }

    /**
     * Inner, not static, so click handlers can read the adapter's restaurantsItems and context.
     */
    public class itemViewHolder extends RecyclerView.ViewHolder {
        ImageView mResImage, mResOption;
        TextView mResName, mResCuis, mResDestance, mResAddress, mResOpenOrClose, mResPriceOfTwo, mResNumOfReviews;
        RatingBar mResRatingBar;
        LayoutInflater mLayoutInflater;
        /**
         * Holds the latest popup so the Copy and Save handlers can dismiss it.
         */
        PopupWindow mDropDown = null;


        public itemViewHolder(@NonNull View itemView, OnResClickListener listener) {
            super(itemView);
            mResImage = itemView.findViewById(R.id.litem_image);
            mResName = itemView.findViewById(R.id.litem_name);
            mResCuis = itemView.findViewById(R.id.litem_cuisines);
            mResDestance = itemView.findViewById(R.id.litem_destance);
            mResAddress = itemView.findViewById(R.id.litem_address);
            mResOpenOrClose = itemView.findViewById(R.id.litem_openORclose);
            mResPriceOfTwo = itemView.findViewById(R.id.litem_priceFor2);
            mResNumOfReviews = itemView.findViewById(R.id.litem_numOfReveiews);
            mResRatingBar = itemView.findViewById(R.id.litem_rating_bar);
            mResOption = itemView.findViewById(R.id.res_item_options);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION is returned while the row is being removed or rebound, and
                        // the click is then ignored so the list is not indexed with -1.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClicked(restaurantsItems.get(position).getRestaurant().getId());
                        }
                    }
                }
            });
            mResOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The popup opens only when a listener is set and the position is
                            // valid, and it opens before the listener is told.
                            initPop();
                            listener.onOptionClicked(restaurantsItems.get(position).getRestaurant().getId());
                        }
                    }
                }
            });
        }

        // Shows the copy / save / checklist options menu under the options icon
        private PopupWindow initPop() {
            try {
                // The popup layout is inflated with no parent, so the size is set on the
                // PopupWindow below.
                mLayoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popUpview = mLayoutInflater.inflate(R.layout.restaurant_item_options, null);
                TextView copy = popUpview.findViewById(R.id.res_option_copy);
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip joins name, phone numbers, locality and full address with
                        // newlines, read at the row's position when Copy is tapped.
                        ClipData clip = ClipData.newPlainText("Data", restaurantsItems.get(getAdapterPosition()).getRestaurant().getName() + "\n" + restaurantsItems.get(getAdapterPosition()).getRestaurant().getPhoneNumbers() + "\n" + restaurantsItems.get(getAdapterPosition()).getRestaurant().getLocation().getLocality() + "\n" + restaurantsItems.get(getAdapterPosition()).getRestaurant().getLocation().getAddress());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                        mDropDown.dismiss();
                    }
                });
                TextView save = popUpview.findViewById(R.id.res_option_save);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloads the stored list first, so the new item is appended to what is
                        // stored and not to a stale copy in memory.
                        loadData();
                        RestaurantResponse savedItem = new RestaurantResponse();
                        savedItem.setName(restaurantsItems.get(getAdapterPosition()).getRestaurant().getName());
                        savedItem.setCuisines(restaurantsItems.get(getAdapterPosition()).getRestaurant().getCuisines());
                        savedItem.setCurrency(restaurantsItems.get(getAdapterPosition()).getRestaurant().getCurrency());
                        savedItem.setAllReviewsCount(String.valueOf(restaurantsItems.get(getAdapterPosition()).getRestaurant().getAllReviewsCount()));
                        savedItem.setTimings(restaurantsItems.get(getAdapterPosition()).getRestaurant().getTimings());
                        savedItem.setAverageCostForTwo(String.valueOf(restaurantsItems.get(getAdapterPosition()).getRestaurant().getAverageCostForTwo()));
                        savedItem.setPhoneNumbers(restaurantsItems.get(getAdapterPosition()).getRestaurant().getPhoneNumbers());
                        // Only address and locality are copied into the detail-model Location.
                        savedItem.setLocation(new com.allebex.searchforeats.RestaurantDetails.Model.Location(restaurantsItems.get(getAdapterPosition()).getRestaurant().getLocation().getAddress(), restaurantsItems.get(getAdapterPosition()).getRestaurant().getLocation().getLocality()));
                        savedItem.setHighlights(restaurantsItems.get(getAdapterPosition()).getRestaurant().getHighlights());
                        savedItem.setUserRating(new UserRating(restaurantsItems.get(getAdapterPosition()).getRestaurant().getUserRating().getAggregateRating()));
                        savedItem.setFeaturedImage(restaurantsItems.get(getAdapterPosition()).getRestaurant().getFeaturedImage());
                        // No duplicate check is made, so saving the same restaurant twice stores
                        // two entries.
                        savedItems.add(savedItem);
                        // Writes the whole list back as one JSON string.
                        saveDataOffline();
                        Toast.makeText(context, "Saved... ", Toast.LENGTH_SHORT).show();
                        mDropDown.dismiss();
                    }
                });
                TextView addToChecklist = popUpview.findViewById(R.id.res_option_chick_list);
                addToChecklist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only shows a toast with the name; nothing is stored and the popup stays
                        // open.
                        Toast.makeText(context, "You Will Add the : " + restaurantsItems.get(getAdapterPosition()).getRestaurant().getName(), Toast.LENGTH_SHORT).show();

                    }
                });

                // Measures the content view with unspecified size constraints before the popup
                // window is built.
                popUpview.measure(0, 0);
                float density = context.getResources().getDisplayMetrics().density;
                // Converts 155 by 100 dp to pixels; at density 2.0 the popup is 310 by 200 px.
                int height = (int) (100 * density);
                int width = (int) (155 * density);
                // Passing true makes the popup focusable, so touches outside it dismiss it.
                mDropDown = new PopupWindow(popUpview, width, height, true);
                Drawable background = context.getResources().getDrawable(R.drawable.options_menu_background);
                mDropDown.setBackgroundDrawable(background);
                // Anchored under the options icon, offset 5 px right and 5 px down.
                mDropDown.showAsDropDown(mResOption, 5, 5);
            } catch (Exception e) {
                // Any failure while building or showing the popup is printed, and the method
                // returns whatever mDropDown held at that point.
                e.printStackTrace();
            }
            return mDropDown;
        }


    }

    /**
     * Holds only the progress bar that onBindViewHolder shows or hides.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Takes effect only for restaurant rows created after the call, since each holder keeps the
     * listener it was given.
     */
    public void setOnResClickListener(OnResClickListener listener) {
        mListener = listener;
    }


    /**
     * Reads the shared "notes" JSON and turns it back into a list of RestaurantResponse through a
     * TypeToken for the generic type.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("notes", null);
        Type type = new TypeToken<ArrayList<RestaurantResponse>>() {
        }.getType();
        savedItems = gson.fromJson(json, type);

        // A missing key gives a null string, and Gson returns null for null input, so this starts
        // an empty list.
        if (savedItems == null) {
            savedItems = new ArrayList<>();
        }
    }

    /**
     * Replaces the stored "notes" value with the current savedItems list.
     */
    private void saveDataOffline() {
        // The old key is removed first, and that removal is committed synchronously before the new
        // value is written.
        delete();
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(savedItems);
        editor.putString("notes", json);
        editor.apply();
    }

    private void delete() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // commit writes at once and returns whether it worked; the later put uses apply, which
        // writes in the background.
        sharedPreferences.edit().remove("notes").commit();
    }
}
