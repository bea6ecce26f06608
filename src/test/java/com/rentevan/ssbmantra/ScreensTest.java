/*
 * Exercises the home screen's drawer rows and section tiles. Each test logs out and builds
 * FacadeActivity, then clicks a view. It inspects either the intent Robolectric recorded or the
 * activity that AppTestSupport.openStarted builds from it. Screen titles are read from the
 * toolbar_browse_title view. The tests cover sharing, the settings and about screens, the rate and
 * mail intents, the notification toast, the day and multimedia tiles, the profile screen's
 * collapsing title, and the YouTube screen.
 */
package com.rentevan.ssbmantra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.rentevan.ssbmantra.ui.activities.AboutUsActivity;
import com.rentevan.ssbmantra.ui.activities.DayFiveActivity;
import com.rentevan.ssbmantra.ui.activities.DayOneActivity;
import com.rentevan.ssbmantra.ui.activities.DayThreeFourActivity;
import com.rentevan.ssbmantra.ui.activities.DayTwoActivity;
import com.rentevan.ssbmantra.ui.activities.DayZeroActivity;
import com.rentevan.ssbmantra.ui.activities.FacadeActivity;
import com.rentevan.ssbmantra.ui.activities.MotivationalActivity;
import com.rentevan.ssbmantra.ui.activities.ProfileActivity;
import com.rentevan.ssbmantra.ui.activities.SettingActivity;
import com.rentevan.ssbmantra.ui.activities.WhatsAppActivity;
import com.rentevan.ssbmantra.ui.activities.YoutubeVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The drawer items, the SSB day screens, the album grids, the profile screen and the
 * YouTube screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private FacadeActivity home;

    @Before
    public void openHome() {
        AppTestSupport.logout();
        home = Robolectric.buildActivity(FacadeActivity.class).setup().get();
    }

    /**
     * The activity must have a toolbar_browse_title TextView, or this throws.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_browse_title)).getText().toString();
    }

    @Test
    public void drawerItemsShareOpenScreensRateAndMail() {
        home.findViewById(R.id.ll_share_menu).performClick();
        // getNextStartedActivity hands back the oldest intent not yet read, so each click is
        // checked right after it and intents from different clicks cannot mix.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        home.findViewById(R.id.ll_setting_menu).performClick();
        assertEquals("Settings", title(AppTestSupport.openStarted(home, SettingActivity.class)));
        home.findViewById(R.id.ll_about_us).performClick();
        assertEquals("About Us", title(AppTestSupport.openStarted(home, AboutUsActivity.class)));

        home.findViewById(R.id.ll_rate_us).performClick();
        // The rate intent points at the store page for the app's own package.
        assertEquals("market://details?id=com.rentevan.ssbmantra",
                shadowOf(home).getNextStartedActivity().getData().toString());

        home.findViewById(R.id.ll_contact_us).performClick();
        // Contact starts a chooser around the email intent; the inner intent comes from
        // EXTRA_INTENT and its first recipient is checked.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        home.findViewById(R.id.iv_notification).performClick();
        assertEquals("No Notification Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsWithoutStoreAppShowsToast() {
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, as on
        // a device without a store app, so the app shows its toast instead.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.ll_rate_us).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayTilesOpenTheirScreens() {
        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        // The second section, child 1, holds the day tiles and is laid out without scrolling, so
        // getChildAt can reach it.
        GridView days = sections.getChildAt(1).findViewById(R.id.brand_gridview);
        List<Class<? extends android.app.Activity>> screens = List.of(DayZeroActivity.class, DayOneActivity.class,
                DayTwoActivity.class, DayThreeFourActivity.class, DayFiveActivity.class);
        List<String> titles = List.of("Day 0", "Day 1", "Day 2", "Day 3 & Day 4", "Day 5");
        for (int i = 0; i < screens.size(); i++) {
            // Item clicks use a null view with position and id both i; tile i must start
            // screens.get(i), whose title is titles.get(i).
            days.performItemClick(null, i, i);
            android.app.Activity day = AppTestSupport.openStarted(home, screens.get(i));
            assertEquals(titles.get(i), title(day));
            // The Toolbar's own title is drawn transparent, so the title shows once.
            ViewGroup toolbar = day.findViewById(R.id.toolbar_browse);
            // Counts the Toolbar's direct TextView children whose text colour is not fully
            // transparent; only the custom title may count.
            int shown = 0;
            for (int child = 0; child < toolbar.getChildCount(); child++) {
                if (toolbar.getChildAt(child) instanceof TextView
                        && Color.alpha(((TextView) toolbar.getChildAt(child)).getCurrentTextColor()) != 0) {
                    shown++;
                }
            }
            assertEquals(1, shown);
        }
    }

    @Test
    public void multimediaTilesOpenAlbumGridsOfFourInTwoColumns() {
        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        // The third section is scrolled in and the looper idled so it gets laid out;
        // findViewHolderForAdapterPosition finds only laid-out rows.
        sections.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView tiles = sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.brand_gridview);
        List<Class<? extends android.app.Activity>> screens = List.of(WhatsAppActivity.class, MotivationalActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            Class<? extends android.app.Activity> screen = screens.get(i);
            tiles.performItemClick(null, i, i);
            android.app.Activity activity = AppTestSupport.openStarted(home, screen);
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            // Idling lays the grid out before its count, span count and first child are read; the
            // first album title tells the two screens apart.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, grid.getAdapter().getItemCount());
            assertEquals(2, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            TextView first = grid.getChildAt(0).findViewById(R.id.title);
            assertEquals(screen == WhatsAppActivity.class ? "Army Status" : "Shayari", first.getText().toString());
        }
    }

    @Test
    public void drawerProfileRowOpensProfileThatShowsUserNameOnlyWhenCollapsed() {
        home.findViewById(R.id.ll_profile_menu).performClick();
        ProfileActivity profile = AppTestSupport.openStarted(home, ProfileActivity.class);
        AppBarLayout appBar = profile.findViewById(R.id.appBarLayout);
        CollapsingToolbarLayout toolbar = profile.findViewById(R.id.collapse_toolbar);
        // The user drags the body up until the toolbar has collapsed.
        View body = ((ViewGroup) appBar.getParent()).getChildAt(1);
        // All events share one timestamp. The drag starts at y 600 and moves up in steps of 10
        // down to 0, which is far enough to collapse the app bar.
        long time = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 590; y >= 0; y -= 10) {
            body.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        body.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Collapsed, the title is the user name; expanded again without animation, it becomes a
        // single space, so the name shows only when collapsed.
        assertEquals("Sample User", toolbar.getTitle().toString());
        appBar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" ", toolbar.getTitle().toString());
    }

    @Test
    public void youtubeScreenLoadsItsVideo() {
        YoutubeVideoActivity video = Robolectric.buildActivity(YoutubeVideoActivity.class).setup().get();
        // The youtube_view is read as a TextView, and the check expects the video id as its text.
        assertEquals("-rQw9LXQvdQ", ((TextView) video.findViewById(R.id.youtube_view)).getText().toString());
    }
}
