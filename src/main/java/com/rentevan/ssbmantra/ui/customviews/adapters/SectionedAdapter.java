package com.rentevan.ssbmantra.ui.customviews.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of its sections one after another. The view type of a row is the index of its
 * section, and each section binds positions counted from its own first row.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<SectionItem> sections = new ArrayList<>();

    @Override
    public int getItemCount() {
        int count = 0;
        for (SectionItem section : sections) {
            count += section.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = 0;
        for (SectionItem section : sections) {
            if (position < section.getItemCount()) {
                return index;
            }
            position -= section.getItemCount();
            index++;
        }
        throw new IndexOutOfBoundsException("No section holds position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return sections.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (SectionItem section : sections) {
            if (position < section.getItemCount()) {
                section.bindViewHolder(holder, position);
                return;
            }
            position -= section.getItemCount();
        }
    }
}
