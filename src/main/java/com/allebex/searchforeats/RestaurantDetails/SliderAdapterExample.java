/*
 * Feeds an image slider from a list of picture addresses. getCount gives the slide count, and
 * onCreateViewHolder inflates image_slider_item and finds its ImageView once. onBindViewHolder
 * then has Glide load the address at that position into that ImageView.
 */
package com.allebex.searchforeats.RestaurantDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.allebex.searchforeats.R;

import java.util.List;

/**
 * One slider page a picture url, loaded with Glide.
 */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderViewHolder> {

    Context context;
    /**
     * Held by reference, and positions index straight into it, so it must not shrink while the
     * slider shows it.
     */
    List<String> imageUrls;

    public SliderAdapterExample(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_item, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        // Glide is tied to the item view, so the load ends with that view, and a reused holder has
        // its earlier load replaced by this one.
        Glide.with(viewHolder.itemView).load(imageUrls.get(position)).into(viewHolder.sliderImage);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView sliderImage;

        public SliderViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree each time.
            sliderImage = itemView.findViewById(R.id.slider_image);
        }
    }
}
