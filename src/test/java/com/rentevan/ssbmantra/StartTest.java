/*
 * Starts the app as the launcher would and records its home screen. The test checks that the
 * application is MyApplication and builds FacadeActivity logged out. It renders the decor view
 * into a PNG at the path given by the screenshot.file property. It then scrolls to each section to
 * print and assert its title and tile names, along with the drawer header. Native graphics mode
 * lets the Canvas draw real pixels.
 */
package com.rentevan.ssbmantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rentevan.ssbmantra.ui.activities.FacadeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: the app starts as Android starts it, prints what the home screen
 * shows and writes a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void homeScreenShowsSectionsTilesAndGuestDrawer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        AppTestSupport.logout();
        FacadeActivity home = Robolectric.buildActivity(FacadeActivity.class).setup().get();

        // The screenshot shows the top of the home screen, before the list is scrolled.
        View screen = home.getWindow().getDecorView();
        // ARGB_8888 keeps full colour and alpha at the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The property must be set; FileOutputStream throws on a null path. PNG is lossless, so
        // the quality of 100 has no effect.
        String file = System.getProperty("screenshot.file");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);

        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            // Each section is scrolled to and laid out before its holder is read, since only
            // laid-out rows have one.
            sections.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View section = sections.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder line = new StringBuilder(((TextView) section.findViewById(R.id.tv_daily_title)).getText());
            GridView grid = section.findViewById(R.id.brand_gridview);
            for (int tile = 0; tile < grid.getAdapter().getCount(); tile++) {
                // Tiles are built straight from the grid's adapter with no reused view, so every
                // tile is read whether or not the grid shows it.
                View tileView = grid.getAdapter().getView(tile, null, grid);
                line.append(tile == 0 ? ": " : ", ").append(((TextView) tileView.findViewById(R.id.brand_name)).getText());
            }
            shown.add(line.toString());
        }
        String header = ((TextView) home.findViewById(R.id.tv_name)).getText() + " / "
                + ((TextView) home.findViewById(R.id.tv_user_label)).getText();
        System.out.println("Home screen sections:");
        shown.forEach(line -> System.out.println("  " + line));
        System.out.println("Drawer header: " + header);

        assertEquals(List.of("Study Material: TAT, WAT, SRT, SDT, PI, GD, Lecturette",
                "SSB Interview Procedure: Day 0, Day 1, Day 2, Day 3-4, Day 5",
                "Multimedia: WhatsApp Status, Motivational Videos"), shown);
        assertEquals("Guest User / Login Now", header);
    }
}
