/*
 * Adapts a list of ParentCategory objects for a ListView-style widget, inflating one row per
 * category that shows its icon and name. getView reuses rows through a view holder stored as the
 * row's tag. As a result, findViewById runs only when a row is first inflated.
 */
package com.rentevan.ssbmantra.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.models.ParentCategory;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ParentCategory> categories;
    private ArrayList<Integer> categoryIds;

    /**
     * Each adapter inflates with its own context.
     */
    private LayoutInflater inflater = null;

    /**
     * The inflater is fetched from the given context's system service, so rows are inflated with
     * that context.
     */
    public CategoryAdapter(Context context, ArrayList<ParentCategory> categories) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
        categoryIds = null;
    }

    public int getCount() {
        return categories.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the ParentCategory; getItemId likewise
     * equals the position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        final ParentCategory category = categories.get(position);

        // A recycled row already carries its holder as a tag, set below when it was first
        // inflated, so reused views must come from this adapter.
        if (convertView != null) {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.list_item_parent_category, parent, false);
            viewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // getImageId must be a drawable resource id.
        viewHolder.icon.setImageResource(category.getImageId());
        viewHolder.name.setText(category.getName());

        return convertView;
    }

    /*
    * Static view item holder class
    * */
    static class CategoryViewHolder {
        LinearLayout layout;
        TextView name;
        ImageView icon;

        CategoryViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.list_item_home_categories_layout);
            name = (TextView) view.findViewById(R.id.brand_name);
            icon = (ImageView) view.findViewById(R.id.brand_icon);
        }
    }
}
