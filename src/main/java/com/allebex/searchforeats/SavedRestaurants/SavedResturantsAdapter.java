/*
 * Shows saved restaurants as restaurant_item rows and lets the user copy a restaurant's details or
 * remove it from the saved list. Row taps and option taps go to an OnResClickListener set by the
 * owner; an option tap first opens a small popup. Its copy entry puts name, phone, locality and
 * address on the clipboard, and its remove entry deletes the row and rewrites the whole list as
 * JSON under key "notes" in the "shared preferences" file. The listener must be set before rows
 * are created, because each holder captures it when built.
 */
package com.allebex.searchforeats.SavedRestaurants;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allebex.searchforeats.R;
import com.allebex.searchforeats.RestaurantDetails.Model.RestaurantResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SavedResturantsAdapter extends RecyclerView.Adapter<SavedResturantsAdapter.SavedItemViewHolder> {
    private OnResClickListener mListener;
    ArrayList<RestaurantResponse> restaurantsItems;
    Context context;
    /**
     * Both callbacks get the tapped row's restaurant id and its adapter position.
     */
    public interface OnResClickListener {
        void onItemClicked(String restaurantId, int pos);

        void onOptionClicked(String restaurantId, int pos);
    }

    public SavedResturantsAdapter(ArrayList<RestaurantResponse> restaurantsItems, Context context) {
        this.restaurantsItems = restaurantsItems;
        this.context = context;
    }

    @Override
    public SavedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hands the listener current at creation time to the new holder.
        View view = LayoutInflater.from(context).inflate(R.layout.restaurant_item, parent, false);
        return new SavedItemViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(SavedItemViewHolder holder, int position) {
        holder.mResName.setText(restaurantsItems.get(position).getName());
        holder.mResCuis.setText(restaurantsItems.get(position).getCuisines());
        // Distance and open/closed status have no saved data, so they are cleared on every bind,
        // which also wipes text a recycled row still holds.
        holder.mResDestance.setText("");
        holder.mResAddress.setText(restaurantsItems.get(position).getLocation().getLocality());
        holder.mResOpenOrClose.setText("");
        // Currency and cost are joined with no space, e.g. "$" and "50" show "$50 for two
        // persons".
        holder.mResPriceOfTwo.setText(restaurantsItems.get(position).getCurrency() + restaurantsItems.get(position).getAverageCostForTwo() + " for two persons");
        holder.mResNumOfReviews.setText(restaurantsItems.get(position).getAllReviewsCount() + " Reviews");
        // The aggregate rating is numeric text parsed to float, e.g. "3.5" becomes 3.5f for the
        // bar.
        holder.mResRatingBar.setRating(Float.parseFloat(restaurantsItems.get(position).getUserRating().getAggregateRating()));
        // Only null picks the fixed placeholder image URL; any non-null value, even an empty
        // string, goes to the else branch.
        if (restaurantsItems.get(position).getFeaturedImage() == null) {
            Glide.with(holder.itemView).load("https://gfsstore.com/wp-content/themes/gfsstore.com/images/no_image_available.png").into(holder.mResImage);
        } else
            Glide.with(holder.itemView).load(restaurantsItems.get(position).getFeaturedImage()).into(holder.mResImage);
    }

    @Override
    public int getItemCount() {
        return restaurantsItems.size();
    }

    public void setOnResClickListener(OnResClickListener listener) {
        mListener = listener;
    }

    /**
     * Holds one row's views and that row's options popup; mDropDown is replaced on each options
     * tap and is what the popup entries dismiss.
     */
    class SavedItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mResImage, mResOption;
        TextView mResName, mResCuis, mResDestance, mResAddress, mResOpenOrClose,
                mResPriceOfTwo, mResNumOfReviews;
        RatingBar mResRatingBar;
        PopupWindow mDropDown = null;
        LayoutInflater mLayoutInflater;

        public SavedItemViewHolder(View itemView, OnResClickListener listener) {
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
                    // Taps do nothing without a listener; NO_POSITION skips taps while the row's
                    // position is unknown, such as during removal.
                    if (listener != null) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onItemClicked(restaurantsItems.get(pos).getId(), pos);
                        }
                    }
                }
            });

            mResOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            // The popup opens before the listener runs, so onOptionClicked is
                            // called with it already showing.
                            initPop();
                            listener.onOptionClicked(restaurantsItems.get(pos).getId(), pos);
                        }
                    }
                }
            });
        }

        /**
         * Inflates the options layout, wires its copy and remove entries, and shows it below the
         * options icon. Any exception is printed and swallowed, and the method then returns
         * whatever mDropDown already held, which may be null or an earlier popup.
         */
        private PopupWindow initPop() {
            try {
                // Inflating with a null root means the root layout params in the options layout
                // are not applied.
                mLayoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = mLayoutInflater.inflate(R.layout.resturant_offline_options, null);

                final TextView copyOption = customView.findViewById(R.id.offline_option_copy);
                copyOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The position is read when the entry is tapped, not when the popup
                        // opened; the copied text is four lines: name, phone numbers, locality,
                        // address.
                        ClipData clip = ClipData.newPlainText("Data",restaurantsItems.get(getAdapterPosition()).getName() + "\n" +
                                restaurantsItems.get(getAdapterPosition()).getPhoneNumbers() + "\n" +
                                restaurantsItems.get(getAdapterPosition()).getLocation().getLocality() + "\n" +
                                restaurantsItems.get(getAdapterPosition()).getLocation().getAddress());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                        // mDropDown is assigned further down before the popup is shown, so by the
                        // time this runs it refers to this popup.
                        mDropDown.dismiss();
                    }
                });

                final TextView removeOption = customView.findViewById(R.id.offline_option_save);
                removeOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes from the list shared with SavedRes, so its taps keep matching
                        // the rows.
                        restaurantsItems.remove(getAdapterPosition());
                        // Notifies just the removed position, so only that row animates out and
                        // the rows below shift up.
                        notifyItemRemoved(getAdapterPosition());
                        // Persists the shortened list, so the next loadData in SavedRes no longer
                        // sees the removed restaurant.
                        saveDataOffline();
                        mDropDown.dismiss();
                    }
                });

                // Measures the content with no size limits before the popup is given fixed
                // dimensions.
                customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Sizes are in dp, converted with the screen density, e.g. at density 2.0 the
                // popup is 310 by 200 pixels; the int cast drops any fraction.
                float scale = context.getResources().getDisplayMetrics().density;
                int width = (int)(155 * scale);
                int height = (int)(100 * scale);
                // The last argument makes the popup focusable, so it takes key events such as
                // back.
                mDropDown = new PopupWindow(customView, width, height, true);
                Drawable background = context.getResources().getDrawable(R.drawable.options_menu_background);
                mDropDown.setBackgroundDrawable(background);
                // Offsets are in pixels: 5 right and 5 down from the icon's lower left.
                mDropDown.showAsDropDown(mResOption, 5, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mDropDown;
        }
    }
    /**
     * Replaces restaurantsItems with the list stored under "notes", falling back to an empty list
     * when nothing is stored.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("notes", null);
        Type type = new TypeToken<ArrayList<RestaurantResponse>>() {
        }.getType();
        restaurantsItems = gson.fromJson(json, type);
        if (restaurantsItems == null) {
            restaurantsItems = new ArrayList<>();
        }

    }
    /**
     * Stores the whole current list as one JSON string under "notes", after delete clears the old
     * value; apply then writes the new value in the background.
     */
    private void saveDataOffline() {
        delete();
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(restaurantsItems);
        editor.putString("notes", json);
        editor.apply();
    }
    private void delete() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // commit writes the removal before returning, unlike the apply in saveDataOffline.
        sharedPreferences.edit().remove("notes").commit();
    }
}
