/*
 * Shows a two-column grid of four fixed video albums below a toolbar with an Up arrow. onCreate
 * sets up the toolbar first and then the RecyclerView. setupRecyclerView hands an empty list to
 * AlbumAdapter, and loadAlbums fills that same list before calling notifyDataSetChanged so the
 * adapter shows the entries. finish is overridden so that leaving through Up plays a slide
 * animation.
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

public class MotivationalActivity extends AppCompatActivity
{


    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private AlbumAdapter albumAdapter;
    private List<Album> albums;

    /**
     * The adapter keeps a reference to albums, so loadAlbums must add to this same list instance
     * rather than replace it.
     */
    private void setupRecyclerView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        albums = new ArrayList<>();
        albumAdapter = new AlbumAdapter(this, albums);

        // The span count of 2 matches the first argument given to GridSpacingItemDecoration. If
        // one changes, the other must change with it, or the spacing will be computed for the
        // wrong number of columns.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // dpToPx turns 10 dp into pixels for the current screen density, so the gap looks the same
        // on every display.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPx(this,10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(albumAdapter);

        loadAlbums();
    }
    private void loadAlbums()
    {
        // The order of the add calls is the order of the cells in the grid: the first row holds
        // Shayari and Songs, the second holds Speech and Life of Soldier.
        Album shayari = new Album("Shayari", 13,R.drawable.ic_video_shayari);
        albums.add(shayari);
        Album songs = new Album("Songs", 8, R.drawable.ic_video_songs);
        albums.add(songs);
        Album speech = new Album("Speech", 11, R.drawable.ic_video_speech);
        albums.add(speech);
        Album life = new Album("Life of Soldier", 12, R.drawable.ic_video_life);
        albums.add(life);
        albumAdapter.notifyDataSetChanged();
    }


    public void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar_browse);
        toolbar.setTitle("Motivational Videos");
        // The title is set both on the Toolbar and on the TextViewPlus inside it.
        TextViewPlus titleView = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        titleView.setText("Motivational Videos");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void finish() {
        // overridePendingTransition runs right after super.finish, so the slide animations replace
        // the default exit transition.
        super.finish();
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motivational);
        setupToolbar();
        setupRecyclerView();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow enabled in setupToolbar arrives here and goes through the animated
            // finish.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
