/*
 * Shows the settings screen. onCreate inflates the layout and then sets up the toolbar, whose
 * title is set on the Toolbar and also on the custom title view inside it. The up arrow calls
 * finish(), and the overridden finish() plays a left-to-right slide on every exit, including the
 * back key.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;

public class SettingActivity extends AppCompatActivity {

    private Toolbar toolbar;

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_browse);

        toolbar.setTitle("Settings");
        TextViewPlus toolbar_title = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        toolbar_title.setText("Settings");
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
        super.finish();
        // Runs right after super.finish() so the slide replaces the default closing animation.
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initToolbar();
    }
}
