/*
 * Builds the home screen's fixed section list in the constructor. It creates three
 * ParentCategoryAdapter sections titled Study Material, SSB Interview Procedure and Multimedia,
 * each over a hard-coded list of ParentCategory entries. The sections are collected in items in
 * that order and handed to the SectionListAdapter base through a single addItems call at the end.
 */
package com.rentevan.ssbmantra.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.adapters.ParentCategoryAdapter;
import com.rentevan.ssbmantra.models.ParentCategory;
import com.rentevan.ssbmantra.models.SliderItem;
import com.rentevan.ssbmantra.ui.customviews.adapters.SectionItem;
import com.rentevan.ssbmantra.ui.customviews.adapters.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeSectionsAdapter extends SectionListAdapter {

    public HomeSectionsAdapter(Context context, final RecyclerView recyclerView) {
        List<SectionItem> items = new ArrayList<>();

        //slider items
        SliderItem item1 = new SliderItem();
        SliderItem item2 = new SliderItem();
        SliderItem item3 = new SliderItem();


        //study material item
        ArrayList<ParentCategory> studyMaterial = new ArrayList<>();
        // Each entry is a label, a drawable resource id and an int that is passed through as is;
        // within this section the ints are not in list order.
        studyMaterial.add(new ParentCategory("TAT", R.drawable.icon_tat, 2));
        studyMaterial.add(new ParentCategory("WAT", R.drawable.icon_wat, 4));
        studyMaterial.add(new ParentCategory("SRT", R.drawable.icon_srt, 1));
        studyMaterial.add(new ParentCategory("SDT", R.drawable.icon_sdt, 5));
        studyMaterial.add(new ParentCategory("PI", R.drawable.icon_pi, 3));
        studyMaterial.add(new ParentCategory("GD", R.drawable.icon_gd, 7));
        studyMaterial.add(new ParentCategory("Lecturette", R.drawable.icon_lect, 6));
        // Each section adapter receives this outer adapter, its own list and its heading.
        items.add(new ParentCategoryAdapter(this, studyMaterial, "Study Material"));


        //ssb interview procedure item
        ArrayList<ParentCategory> ssbProcedure = new ArrayList<>();
        // These ints run from 10000 to 10004 in day order, apart from the study material ones.
        ssbProcedure.add(new ParentCategory("Day 0", R.drawable.icon_day0, 10000));
        ssbProcedure.add(new ParentCategory("Day 1", R.drawable.icon_day1, 10001));
        ssbProcedure.add(new ParentCategory("Day 2", R.drawable.icon_day2, 10002));
        ssbProcedure.add(new ParentCategory("Day 3-4", R.drawable.icon_day34, 10003));
        ssbProcedure.add(new ParentCategory("Day 5", R.drawable.icon_day5, 10004));

        items.add(new ParentCategoryAdapter(this, ssbProcedure, "SSB Interview Procedure"));


        ArrayList<ParentCategory> multimedia = new ArrayList<>();
        // Multimedia uses its own pair of ints, 5000 and 5001, distinct from the other sections.
        multimedia.add(new ParentCategory("WhatsApp Status", R.drawable.ic_whatsapp, 5000));
        multimedia.add(new ParentCategory("Motivational Videos", R.drawable.ic_videos, 5001));
        items.add(new ParentCategoryAdapter(this, multimedia, "Multimedia"));


        ArrayList<SliderItem> sliderItems = new ArrayList<>();
        sliderItems.add(item1);
        sliderItems.add(item2);
        sliderItems.add(item3);

        // Called once, after all three sections are fully built.
        addItems(items);

    }
}
