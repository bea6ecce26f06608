/*
 * Shows a fixed set of four album tiles in a two-column grid. onCreate sets up the toolbar, then
 * the RecyclerView with an adapter over an empty list. loadAlbums then fills that list from
 * hard-coded entries and notifies the adapter. Leaving by the up arrow or any other way plays a
 * left-to-right slide.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.http.DimensionUtils;
import com.rentevan.ssbmantra.lists.AlbumAdapter;
import com.rentevan.ssbmantra.lists.GridSpacingItemDecoration;
import com.rentevan.ssbmantra.models.Album;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private List<Album> albums;
    private AlbumAdapter albumAdapter;

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        albums = new ArrayList<>();
        albumAdapter = new AlbumAdapter(this, albums);

        // Two columns; the decoration below is given the same count of 2 and a spacing of 10
        // converted by DimensionUtils.dpToPx.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPx(this, 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(albumAdapter);

        // Must run after the list and adapter are created, because loadAlbums adds to albums and
        // calls albumAdapter.notifyDataSetChanged(). Calling it earlier would throw a
        // NullPointerException.
        loadAlbums();
    }

    /**
     * Adds entries to the list the adapter was built with, then calls notifyDataSetChanged so the
     * grid is redrawn. Each call adds four more entries, so calling it twice would show
     * duplicates.
     */
    private void loadAlbums() {
        albums.add(new Album("Army Status", 13, R.drawable.ic_indian_army));
        albums.add(new Album("Motivational Status", 8, R.drawable.ic_motivational));
        albums.add(new Album("Profile Pic", 11, R.drawable.ic_profile_pic));
        albums.add(new Album("Memes", 12, R.drawable.ic_memes));

        albumAdapter.notifyDataSetChanged();
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_browse);

        toolbar.setTitle("WhatsApp");
        TextViewPlus toolbar_title = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        toolbar_title.setText("WhatsApp");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Same left-to-right exit slide as the other screens, used for the up arrow and the back
        // key alike.
        super.finish();
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app);

        initToolbar();
        setupRecyclerView();
    }
}
