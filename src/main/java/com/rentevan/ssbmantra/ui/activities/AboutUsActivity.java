/*
 * Shows a static About Us screen whose toolbar up arrow closes it with a left-to-right slide.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;

public class AboutUsActivity extends AppCompatActivity {

    private Toolbar toolbar;

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_browse);
        toolbar.setTitle("About Us");

        // The toolbar and this title view must both exist in the layout, or the cast view is null
        // and setText throws.
        TextViewPlus textViewPlus = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        textViewPlus.setText("About Us");

        // getSupportActionBar returns the toolbar only after this call, so the order matters.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close, so both the back button and the up arrow play the same slide.
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, since the toolbar lookup needs the inflated layout.
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow reports android.R.id.home.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
