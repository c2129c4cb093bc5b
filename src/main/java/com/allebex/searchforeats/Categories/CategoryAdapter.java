/*
 * Binds Category items to rows that show each category's name and keeps one selected row tinted
 * main_color while the other rows are white. A tap stores the row's position, rebinds every row
 * through notifyDataSetChanged so the old selection turns white again, and passes the position to
 * the OnCatClick callback supplied to the constructor.
 */
package com.allebex.searchforeats.Categories;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Categories.Model.Category;
import com.allebex.searchforeats.R;

import java.util.ArrayList;

/**
 * Category list with a single highlighted row. selectedPosition starts at -1, so no row is
 * highlighted until one is tapped.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CatViewHolder> {

    ArrayList<Category> catItems = new ArrayList<>();
    Context context;
    CategoryAdapter.OnCatClick onCatClick;
    int selectedPosition = -1;


    /**
     * Stores the caller's list reference, which replaces the empty list from the field
     * initializer. Later changes to that list need a notify call before they show.
     */
    public CategoryAdapter(ArrayList<Category> catItems, Context context, CategoryAdapter.OnCatClick onCatClick) {
        this.catItems = catItems;
        this.context = context;
        this.onCatClick = onCatClick;
    }


    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_item, parent, false);
        return new CatViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final CatViewHolder holder, final int position) {

        // Each Category must hold a non-null Categories object, since its name is read directly.
        holder.mCatName.setText(catItems.get(position).getCategories().getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was last bound.
                selectedPosition = position;
                notifyDataSetChanged();
                onCatClick.onItemClick(position);
                // This check always passes because selectedPosition was just set. It tints the
                // tapped row at once, and the rebind then paints it the same way.
                if (selectedPosition == position) {
                    holder.itemView
                            .getBackground()
                            .setColorFilter(
                                    context.getResources().getColor(R.color.main_color),
                                    PorterDuff.Mode.SRC_ATOP);
                }

            }
        });
        // Unselected rows are reset to white and the selected row is tinted, so a recycled view
        // shows the state of the row it is bound to.
        if (selectedPosition != position)
        {
            holder.itemView
                    .getBackground()
                    .setColorFilter(
                            context.getResources().getColor(R.color.whiteColor),
                            PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            holder.itemView
                    .getBackground()
                    .setColorFilter(
                            context.getResources().getColor(R.color.main_color),
                            PorterDuff.Mode.SRC_ATOP);
        }


    }

    @Override
    public int getItemCount() {
        return catItems.size();
    }


    /**
     * Keeps the row's name view so binding does not need to look it up again.
     */
    class CatViewHolder extends RecyclerView.ViewHolder {

        TextView mCatName;

        public CatViewHolder(View itemView) {
            super(itemView);

            mCatName = itemView.findViewById(R.id.lCat_name);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnCatClick {
        void onItemClick(int position);
    }

}
