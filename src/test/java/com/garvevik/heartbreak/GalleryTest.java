/*
 * Robolectric tests of the gallery grid and its detail screen. launch starts the app through its
 * launcher intent, and each helper then works against the resulting Gallery41857 activity.
 * chooseFromContextMenu long-presses a cell and clicks the menu entry with a given title.
 * assetBytes and decodeAsset read the expected files straight from the assets so the tests can
 * compare them with what the app shows. ShareTest and WallpaperTest reuse these helpers.
 */
package com.garvevik.heartbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The asset folder that Gallery41857_Content also reads its photos from.
     */
    static final String FOLDER = "Gallery41857/gallery_366238_377952_41857/";

    static Gallery41857 launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garvevik.heartbreak");
        // Checks that the launcher entry is the gallery grid, so every test starts where a user
        // would.
        assertEquals(Gallery41857.class.getName(), launch.getComponent().getClassName());
        Gallery41857 activity = Robolectric.buildActivity(Gallery41857.class, launch).setup().get();
        // Runs the work already posted to the main thread before any assertion looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecyclerView grid(Gallery41857 activity) {
        return activity.findViewById(R.id.recycler);
    }

    // Long-presses a cell and picks the context menu item with the given title.
    static void chooseFromContextMenu(Gallery41857 activity, int position, int titleId) {
        grid(activity).getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows up as an AlertDialog whose list adapter holds MenuItem objects,
        // so entries are matched by title text.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (activity.getString(titleId).equals(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the missing title when no entry matches.
        fail("no menu item " + activity.getString(titleId));
    }

    static byte[] assetBytes(String file) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + file)) {
            return in.readAllBytes();
        }
    }

    static Bitmap decodeAsset(String file) throws IOException {
        byte[] bytes = assetBytes(file);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void launchShowsTitledGridOfThumbnails() throws Exception {
        Gallery41857 activity = launch();
        assertEquals(activity.getString(R.string.Gallery41857_activity_title), activity.getActionBar().getTitle());
        // The grid is the launcher screen, so it shows no Up arrow.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView grid = grid(activity);
        // Four columns and three cells mean all three photos fit in the first row.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        for (int cell = 0; cell < 3; cell++) {
            ImageView thumbnail = grid.getChildAt(cell).findViewById(R.id.thumbnail);
            // A thumbnail can arrive after launch, so the test polls up to 500 times at 10 ms,
            // about 5 s, and idles the main looper each time so the posted image gets set.
            for (int wait = 0; wait < 500 && thumbnail.getDrawable() == null; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Cell n shows the thumbnail numbered n+1; for example, cell 0 must match
            // photo1_thumb.jpg pixel for pixel.
            assertTrue(shown.sameAs(decodeAsset("photo" + (cell + 1) + "_thumb.jpg")));
        }
    }

    @Test
    public void removingTheGridFromItsWindowDropsItsAdapter() {
        RecyclerView grid = grid(launch());
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its window must leave it without an adapter.
        assertNull(grid.getAdapter());
    }

    @Test
    public void tapOpensTheDetailScreenOfThatPhoto() throws Exception {
        Gallery41857 activity = launch();
        grid(activity).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery41857_Content.class.getName(), started.getComponent().getClassName());
        // Tapping cell 1 passes index 1 in the same extra that Gallery41857_Content reads.
        assertEquals(1, started.getIntExtra("index_position", -1));

        Gallery41857_Content content = Robolectric.buildActivity(Gallery41857_Content.class, started).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // The width confirms that the full-size photo2.jpg is shown, not its thumbnail.
        assertEquals(540, shown.getWidth());
        assertTrue(shown.sameAs(decodeAsset("photo2.jpg")));
        assertEquals(content.getString(R.string.Gallery41857_activity_title), content.getActionBar().getTitle());
        // The detail screen does show Up, and pressing it must finish the screen.
        assertNotEquals(0, content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        shadowOf(content).clickMenuItem(android.R.id.home);
        assertTrue(content.isFinishing());
    }
}
