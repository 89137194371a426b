/*
 * Robolectric tests of navigation from the home screen. Each test sets up SelectImageActivity,
 * clicks a button, sends it a result or presses back, and then reads from its shadow the next
 * Intent it started. The exit test builds ExitActivity from that Intent and presses each of its
 * buttons on a fresh instance.
 */
package com.zaltato.genderfaceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaltato.genderfaceswap.Activity.ExitActivity;
import com.zaltato.genderfaceswap.Activity.FaceChange_Activity;
import com.zaltato.genderfaceswap.Activity.Mycreation;
import com.zaltato.genderfaceswap.Activity.SelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeExitTest {

    @Test
    public void pickedPhotoOpensEditorAndCancelStaysHome() {
        SelectImageActivity home = Robolectric.setupActivity(SelectImageActivity.class);
        home.findViewById(R.id.btn_gallery).performClick();
        // The gallery click starts an ACTION_PICK on the external image store.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // selectedImagePath is static, so it is set to null first to show that a cancelled pick
        // leaves it untouched.
        SelectImageActivity.selectedImagePath = null;
        // A cancelled result with no data starts nothing.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(SelectImageActivity.selectedImagePath);

        File photo = new File(home.getCacheDir(), "photo.jpg");
        // The file is never written; the test expects the stored path to be the file Uri's own
        // path, and the editor to be started next.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), SelectImageActivity.selectedImagePath);
        assertEquals(FaceChange_Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home stays open beneath the editor.
        assertFalse(home.isFinishing());
    }

    @Test
    public void myCreationsButtonOpensGrid() {
        SelectImageActivity home = Robolectric.setupActivity(SelectImageActivity.class);
        home.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(Mycreation.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnHomeOpensExitWhereYesAndNoBothLeaveIt() {
        SelectImageActivity home = Robolectric.setupActivity(SelectImageActivity.class);
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Back on home starts the exit screen without finishing home.
        assertFalse(home.isFinishing());

        // Each button is tried on its own ExitActivity, built from the same Intent.
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        yes.findViewById(R.id.img_yes).performClick();
        assertTrue(yes.isFinishing());

        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        no.findViewById(R.id.img_no).performClick();
        assertTrue(no.isFinishing());
        // The no button only finishes the screen; it starts nothing.
        assertNull(shadowOf(no).getNextStartedActivity());
    }
}
