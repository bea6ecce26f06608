package com.rentevan.ssbmantra.ui.customviews.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One section of a SectionedAdapter: it makes and binds the rows of its own part of the list.
 */
public abstract class SectionItem {

    protected SectionedAdapter sectionedAdapter;

    public SectionItem(SectionedAdapter sectionedAdapter) {
        this.sectionedAdapter = sectionedAdapter;
    }

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
