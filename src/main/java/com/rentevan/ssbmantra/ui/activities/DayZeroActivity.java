/*
 * A static screen for Day 0: it shows its layout under a toolbar titled "Day 0" and looks up one
 * text block from that layout. The toolbar's up arrow closes the screen with a reverse slide.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;

public class DayZeroActivity extends AppCompatActivity {

    // Toolbar
    private Toolbar toolbar;
    private TextViewPlus blockTwoText;

    private void bindViews() {
        // Needs setContentView to have run first, or the lookup finds nothing.
        blockTwoText = (TextViewPlus) findViewById(R.id.tv_txt_block_two);
    }

    public void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar_browse);
        toolbar.setTitle("Day 0");
        TextViewPlus titleView = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        // The title goes both to the toolbar and to the custom title view inside it.
        titleView.setText("Day 0");

        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar, which makes this toolbar the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Every close, including the up arrow, plays the left-to-right slide.
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_zero);
        bindViews();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
