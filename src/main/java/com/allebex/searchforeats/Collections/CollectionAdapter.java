/*
 * Binds Collection items to cells that show each collection's title and an image loaded with
 * Glide. A tap passes the collection's id and title to the onCollectionClick callback supplied to
 * the constructor. The adapter stores the caller's list reference and reads it on every bind.
 */
package com.allebex.searchforeats.Collections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allebex.searchforeats.Collections.Model.Collection;
import com.allebex.searchforeats.R;

import java.util.ArrayList;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.collectionViewHolder> {
    ArrayList<Collection> collectionsItem;
    Context context;
    onCollectionClick onCollectionClick;


    public CollectionAdapter(ArrayList<Collection> collectionsItem, Context context, CollectionAdapter.onCollectionClick onCollectionClick) {
        this.collectionsItem = collectionsItem;
        this.context = context;
        this.onCollectionClick = onCollectionClick;
    }

    @Override
    public collectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collections_item, parent, false);
        return new collectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(collectionViewHolder holder, final int position) {
        // Each item's nested collection object is read directly for the title, image URL and id,
        // so it must not be null.
        holder.collectionName.setText(collectionsItem.get(position).getCollection().getTitle());
        // Glide.with(itemView) ties the request to the view's lifecycle. into() replaces whatever
        // image a recycled cell still held.
        Glide.with(holder.itemView)
                .load(collectionsItem.get(position).getCollection().getImageUrl())
                .into(holder.collectionImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured when the cell was bound, so the id and title come
                // from that item.
                onCollectionClick.onItemCilck(collectionsItem.get(position).getCollection().getCollectionId(),collectionsItem.get(position).getCollection().getTitle());

            }
        });

    }

    @Override
    public int getItemCount() {
        return collectionsItem.size();
    }

    class collectionViewHolder extends RecyclerView.ViewHolder {
        TextView collectionName;
        ImageView collectionImage;

        public collectionViewHolder(View itemView) {
            super(itemView);
            collectionName = itemView.findViewById(R.id.collection_name);
            collectionImage = itemView.findViewById(R.id.collection_img);

        }
    }

    /**
     * Receives the tapped collection's id and title.
     */
    public interface onCollectionClick {
        void onItemCilck(int collectionItemId,String collectionTitle);
    }
}
