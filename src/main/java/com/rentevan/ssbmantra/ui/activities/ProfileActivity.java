/*
 * Shows a profile screen whose collapsing toolbar shows userName as its title only while the app
 * bar is fully collapsed. setupToolbar attaches the offset listener and then installs the toolbar
 * as the action bar with an Up arrow.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.rentevan.ssbmantra.R;

public class ProfileActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    String userName = "Sample User";

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_profile);
        toolbar.setTitle(" ");
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

        // Shows the title only while the toolbar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean collapsed = false;
            // -1 means the range has not been read yet. It is cached on the first callback.
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is 0 when the bar is expanded and falls to minus the scroll range
                // when it is collapsed. For example, with a range of 300, an offset of -300 gives
                // 0 and shows the name. At -299 the title is blanked, but only once, because of
                // the collapsed flag.
                if (totalScrollRange + verticalOffset == 0) {
                    collapsed = true;
                    collapsingToolbar.setTitle(userName);
                } else if (collapsed) {
                    collapsingToolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setupToolbar();

    }



}
