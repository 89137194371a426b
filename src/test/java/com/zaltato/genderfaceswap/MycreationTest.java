/*
 * Robolectric tests of the saved-creations grid. Files are placed in the app-named folder under
 * external storage, which appFolder returns, before Mycreation is started. The tests then read the
 * grid's adapter, or the latest toast. Every way out is checked to finish the grid and start the
 * home screen.
 */
package com.zaltato.genderfaceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.zaltato.genderfaceswap.Activity.Mycreation;
import com.zaltato.genderfaceswap.Activity.SelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MycreationTest {

    private static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /**
     * The shared check for leaving the grid: the grid is finishing, and the next started activity
     * is SelectImageActivity.
     */
    private static void assertStartedHome(Mycreation grid) {
        assertTrue(grid.isFinishing());
        assertEquals(SelectImageActivity.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridShowsTheFilesAndSkipsASubfolderThenBackGoesHome() throws Exception {
        File folder = appFolder();
        // A subfolder, which the grid is expected to leave out.
        assertTrue(new File(folder, "sub").mkdirs());
        Set<String> files = new HashSet<>();
        for (String name : new String[] {"Face_Change_1.png", "Face_Change_2.png"}) {
            // Photos.write only writes into the cache dir, so each file is renamed into the app
            // folder. A failed rename fails the test.
            File saved = Photos.write("x.png", Color.GREEN, Bitmap.CompressFormat.PNG);
            File moved = new File(folder, name);
            assertTrue(saved.renameTo(moved));
            files.add(moved.getPath());
        }

        Mycreation grid = Robolectric.setupActivity(Mycreation.class);
        GridView gridView = grid.findViewById(R.id.Grid_list);
        ListAdapter adapter = gridView.getAdapter();
        // Sets are compared, so the order of the grid is not checked.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((String) adapter.getItem(i));
        }
        assertEquals(files, shown);
        // Binding the first cell decodes its file, so the ImageView ends up with a drawable.
        assertNotNull(((ImageView) adapter.getView(0, null, gridView)).getDrawable());

        grid.findViewById(R.id.back).performClick();
        assertStartedHome(grid);
    }

    @Test
    public void emptyOrMissingFolderSaysSoAndGoesHome() {
        // Runs twice: first with no folder at all, then with an empty folder. Both cases must show
        // the toast and go home.
        for (boolean exists : new boolean[] {false, true}) {
            if (exists) {
                assertTrue(appFolder().mkdirs());
            }
            Mycreation grid = Robolectric.setupActivity(Mycreation.class);
            assertEquals("You don't have any Creation", ShadowToast.getTextOfLatestToast());
            assertStartedHome(grid);
        }
    }
}
