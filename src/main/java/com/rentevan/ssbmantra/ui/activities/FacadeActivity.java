/*
 * Home screen: a list of sections from HomeSectionsAdapter and a navigation drawer that the
 * toolbar's menu icon opens. One shared click listener sends each drawer entry and the
 * notification icon to another screen, a share or email intent, the store listing, or logout.
 * Login state is the LoginResponse JSON stored under "login_response". isLoggedIn parses it again
 * on every call and rewrites the prefs and loginResponse fields as it does. updateProfileUi fills
 * the drawer header from that state, and it runs on every onResume, so the header catches up after
 * login, profile or logout actions.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.lists.HomeSectionsAdapter;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.prefs.PrefsManager;
import com.squareup.picasso.Picasso;

public class FacadeActivity extends AppCompatActivity {

    private DrawerLayout          drawerLayout;

    private LinearLayout          navHeader,
                                  profileMenu,
                                  shareMenu,
                                  aboutUsMenu,
                                  contactUsMenu,
                                  logoutMenu,
                                  rateUsMenu,
                                  settingMenu;

    private ImageView             profileImage;
    private TextView nameText, userLabelText;

    private Toolbar toolbar;
    private ImageView notificationIcon;

    private HomeSectionsAdapter homeAdapter;
    private RecyclerView        homeRecyclerView;

    private PrefsManager        prefs;
    private LoginResponse       loginResponse;

    /**
     * Shared by every clickable drawer item and the notification icon, and dispatched by view id.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.ll_share_menu:
                    // Any failure to start the share activity is caught and ignored, so the click
                    // then does nothing.
                    try
                    {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, "Download SSB Mantra - Interview Preparation App, https://play.google.com/store/apps/details?id=com.rentevan.ssbmantra");
                        share.setType("text/plain");
                        startActivity(share);
                    }
                    catch (Exception e)
                    {
                    }
                    break;

                case R.id.ll_profile_menu:
                    startActivity(new Intent(FacadeActivity.this,ProfileActivity.class));
                    overridePendingTransition(R.anim.slide_enter_right_to_left, R.anim.slide_exit_right_to_left);
                    break;

                case R.id.ll_setting_menu:
                    startActivity(new Intent(FacadeActivity.this,SettingActivity.class));
                    overridePendingTransition(R.anim.slide_enter_right_to_left, R.anim.slide_exit_right_to_left);
                    break;

                case R.id.ll_rate_us:
                    rateApp();
                    break;

                case R.id.ll_about_us:
                    startActivity(new Intent(FacadeActivity.this,AboutUsActivity.class));
                    overridePendingTransition(R.anim.slide_enter_right_to_left, R.anim.slide_exit_right_to_left);
                    break;

                case R.id.ll_contact_us:
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/email");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");
                    email.putExtra(Intent.EXTRA_TEXT, "I would like to give below feedback:");
                    // The chooser lets the user pick an app each time and does not open a default
                    // email app directly.
                    startActivity(Intent.createChooser(email, "Send Email"));
                    break;

                case R.id.ll_logout:
                    logout();
                    break;

                case R.id.nav_header:
                    // The header opens the login screen only for a guest. For a logged-in user it
                    // does nothing.
                    if(!isLoggedIn())
                    {
                        startActivity(new Intent(FacadeActivity.this,LoginActivity.class));
                        overridePendingTransition(R.anim.slide_enter_right_to_left, R.anim.slide_exit_right_to_left);
                    }
                    break;

                case R.id.iv_notification:
                    Toast.makeText(FacadeActivity.this,"No Notification Available",Toast.LENGTH_SHORT).show();
                    break;

                default:

                    break;
            }
        }
    };

    private void bindViews() {
        profileImage    =   (ImageView) findViewById(R.id.profile_image);
        nameText        =   (TextView)  findViewById(R.id.tv_name);
        userLabelText   =   (TextView)  findViewById(R.id.tv_user_label);
        navHeader       =   (LinearLayout)      findViewById(R.id.nav_header);
        profileMenu     =   (LinearLayout)      findViewById(R.id.ll_profile_menu);
        shareMenu       =   (LinearLayout)      findViewById(R.id.ll_share_menu);
        aboutUsMenu     =   (LinearLayout)      findViewById(R.id.ll_about_us);
        contactUsMenu   =   (LinearLayout)      findViewById(R.id.ll_contact_us);
        logoutMenu      =   (LinearLayout)      findViewById(R.id.ll_logout);
        rateUsMenu      =   (LinearLayout)      findViewById(R.id.ll_rate_us);
        settingMenu     =   (LinearLayout)      findViewById(R.id.ll_setting_menu);

        homeRecyclerView      =   (RecyclerView)     findViewById(R.id.home_recycler_view);
        // Fixed size tells the RecyclerView that adapter changes won't resize the list view
        // itself, so it can skip re-measuring the list.
        homeRecyclerView.setHasFixedSize(true);
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        homeAdapter = new HomeSectionsAdapter(this,homeRecyclerView);
        homeRecyclerView.setAdapter(homeAdapter);


    }

    private void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up indicator becomes the menu icon, and onOptionsItemSelected turns its home click
        // into opening the drawer.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Found here, not in bindViews, because the icon lives inside the toolbar. setupListeners
        // needs it, so setupToolbar must run first.
        notificationIcon = (ImageView) toolbar.findViewById(R.id.iv_notification);
    }

    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    private void logout() {
        if(isLoggedIn())
        {
            // Overwriting the stored JSON is what makes later isLoggedIn calls report a guest.
            prefs.putString("login_response", "");
            // also end the Facebook session if the user signed in with Facebook
            if(AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null)
            {
                // The Facebook session is ended only when both a current access token and a
                // profile exist.
                LoginManager.getInstance().logOut();
            }
            // Refreshes the header at once instead of waiting for the next onResume.
            updateProfileUi();
        }
    }

    private void setupListeners() {
        navHeader.setOnClickListener(menuClickListener);
        notificationIcon.setOnClickListener(menuClickListener);
        profileMenu.setOnClickListener(menuClickListener);
        aboutUsMenu.setOnClickListener(menuClickListener);
        contactUsMenu.setOnClickListener(menuClickListener);
        logoutMenu.setOnClickListener(menuClickListener);
        settingMenu.setOnClickListener(menuClickListener);
        shareMenu.setOnClickListener(menuClickListener);
        rateUsMenu.setOnClickListener(menuClickListener);
    }

    private void updateProfileUi() {
        // The two checks are separate, so each calls isLoggedIn and re-reads prefs. If the user is
        // logged in but has no user details, neither branch runs and the header keeps what it
        // showed before.
        if(!isLoggedIn())
        {
            logoutMenu.setVisibility(View.GONE);
            nameText.setText("Guest User");
            profileImage.setImageResource(R.drawable.man);
            userLabelText.setText("Login Now");
        }
        if(isLoggedIn() && loginResponse != null && loginResponse.getUserDetails() != null) {
            logoutMenu.setVisibility(View.VISIBLE);
            LoginResponse.User userDetails = loginResponse.getUserDetails();
            String userName = userDetails.getName();
            String imageUrl = userDetails.getProfilePicUrl();
            userLabelText.setText("Verified");
            nameText.setText(userName);
            // Picasso shows the default avatar until the picture at imageUrl has loaded.
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.man).into(profileImage);
        }
    }

    /**
     * Counts as logged in only when the stored JSON parses to a non-null LoginResponse. A parse
     * exception is reported as a guest.
     */
    private boolean isLoggedIn() {
        boolean result = false;
        try
        {
            prefs = PrefsManager.getInstance(FacadeActivity.this);
            // This write replaces the activity's loginResponse field, so updateProfileUi reads the
            // fresh parse right after this call.
            loginResponse = JsonHelper.fromJson(prefs.getString("login_response"),
                    LoginResponse.class);
            if(loginResponse != null)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }

    private void rateApp()
    {
        // The market: scheme with this app's package name opens the store listing. If no app
        // handles it, the catch shows a toast instead of crashing.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext()," unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facade);

        prefs = PrefsManager.getInstance(this);
        // The profile header is not filled here. onResume runs after onCreate and calls
        // updateProfileUi.
        loginResponse = JsonHelper.fromJson(prefs.getString("login_response"),
                LoginResponse.class);

        setupDrawer();
        // setupToolbar and bindViews must both run before setupListeners, because it attaches to
        // views that these two methods look up.
        setupToolbar();
        bindViews();
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The null check keeps a missing drawer from crashing. The click still counts as
                // handled.
                if(drawerLayout != null)drawerLayout.openDrawer(Gravity.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example back from login or profile, so the
        // header shows the current stored login.
        updateProfileUi();
    }
}
