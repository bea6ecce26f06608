package com.rentevan.ssbmantra.ui.customviews.adapters;

import java.util.List;

/**
 * A SectionedAdapter whose sections are handed in as a list.
 */
public class SectionListAdapter extends SectionedAdapter {

    public void addItems(List<SectionItem> items) {
        sections.addAll(items);
        notifyDataSetChanged();
    }
}
