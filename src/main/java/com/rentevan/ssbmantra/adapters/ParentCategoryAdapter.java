/*
 * Shows one section row that holds a title and a grid of parent categories, and turns a tap on a
 * grid cell into a screen launch. The sectioned adapter first asks for a holder through
 * createViewHolder, which records the parent's context. It then calls bindViewHolder, which fills
 * the grid from the categories list and attaches the click handler. The grid adapter and the click
 * handler read the same list, so a grid position maps straight to an index in it.
 */
package com.rentevan.ssbmantra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.lists.CategoryAdapter;
import com.rentevan.ssbmantra.models.ParentCategory;
import com.rentevan.ssbmantra.ui.activities.CategoryActivity;
import com.rentevan.ssbmantra.ui.activities.DayFiveActivity;
import com.rentevan.ssbmantra.ui.activities.DayOneActivity;
import com.rentevan.ssbmantra.ui.activities.DayThreeFourActivity;
import com.rentevan.ssbmantra.ui.activities.DayTwoActivity;
import com.rentevan.ssbmantra.ui.activities.DayZeroActivity;
import com.rentevan.ssbmantra.ui.activities.MotivationalActivity;
import com.rentevan.ssbmantra.ui.activities.WhatsAppActivity;
import com.rentevan.ssbmantra.ui.customviews.CustomGridView;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;
import com.rentevan.ssbmantra.ui.customviews.adapters.SectionItem;
import com.rentevan.ssbmantra.ui.customviews.adapters.SectionedAdapter;

import java.util.ArrayList;

public class ParentCategoryAdapter extends SectionItem {

    private int selectedIndex = 0;
    private int viewType = 1;

    /**
     * Set in createCategoryHolder from the parent view and used by bindCategory and the click
     * handler, so a holder must be created before any bind.
     */
    private Context activityContext;
    private Context appContext;

    private ArrayList<ParentCategory> categories;
    private String title;

    public ParentCategoryAdapter(SectionedAdapter sectionedAdapter, ArrayList<ParentCategory> allCategories,String title) {
        super(sectionedAdapter);
        this.categories = allCategories;
        this.title= title;
    }

    @Override
    public int getItemCount() {
        // The section always holds exactly one row, the whole category grid, whatever the list
        // size.
        return 1;
    }

    public CategoryHolder createCategoryHolder(ViewGroup parent) {
        activityContext = parent.getContext();
        appContext = parent.getContext().getApplicationContext();
        return new CategoryHolder(
                LayoutInflater
                        .from(appContext)
                        .inflate(R.layout.view_parent_category_binder, parent, false)
        );
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryHolder categoryHolder = (CategoryHolder) viewHolder;
        bindCategory(categoryHolder, position);
    }

    public void bindCategory(final CategoryHolder holder, final int index) {
        // Each bind builds a new grid adapter and replaces the click listener, so a recycled
        // holder keeps nothing from an earlier binding.
        CategoryAdapter categoryAdapter = new CategoryAdapter(activityContext, categories);
        holder.gridView.setVerticalScrollBarEnabled(false);
        holder.gridView.setAdapter(categoryAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the grid adapter was given, so the two
                // must stay in step.
                ParentCategory category = categories.get(position);
                int categoryId = category.getCategoryId();

                Intent intent;
                // Fixed ids pick dedicated screens with no extras: for example, id 10003 opens
                // DayThreeFourActivity and id 5001 opens MotivationalActivity.
                if(categoryId == 10000){
                    intent = new Intent(activityContext, DayZeroActivity.class);
                }else if(categoryId == 10001){
                    intent = new Intent(activityContext, DayOneActivity.class);
                }else  if(categoryId == 10002 ){
                    intent = new Intent(activityContext, DayTwoActivity.class);
                }else  if(categoryId == 10003){
                    intent = new Intent(activityContext, DayThreeFourActivity.class);
                }else  if(categoryId == 10004){
                    intent = new Intent(activityContext, DayFiveActivity.class);
                }else if(categoryId == 5000){
                    intent = new Intent(activityContext, WhatsAppActivity.class);
                }else if(categoryId == 5001){
                    intent = new Intent(activityContext, MotivationalActivity.class);
                }else{
                    // Any other id, say 42, opens CategoryActivity with CATEGORY_ID set to 42 and
                    // CATEGORY_NAME set to that category's name.
                    intent = new Intent(activityContext, CategoryActivity.class);
                    intent.putExtra("CATEGORY_ID",categoryId);
                    intent.putExtra("CATEGORY_NAME",category.getName());
                }
                // The slide transition is set right after startActivity so that it applies to this
                // launch, and the cast needs the parent view's context to be an Activity.
                activityContext.startActivity(intent);
                ((Activity) activityContext).overridePendingTransition(R.anim.slide_enter_right_to_left, R.anim.slide_exit_right_to_left);
            }
        });
        // A null title is formatted as the text null rather than failing.
        holder.titleView.setText(String.format("%s",title));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createCategoryHolder(parent);
    }

    /**
     * Looks up the grid and title views once, when the row is inflated, so binding does no view
     * searches.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {

        private CustomGridView gridView;
        private TextViewPlus titleView;

        public CategoryHolder(View binder) {
            super(binder);
            gridView = (CustomGridView) binder.findViewById(R.id.brand_gridview);
            titleView = (TextViewPlus) binder.findViewById(R.id.tv_daily_title);
        }
    }
}
