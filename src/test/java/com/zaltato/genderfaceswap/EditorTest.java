/*
 * Robolectric tests of the editor, run with native graphics so drawn pixels can be read back. Each
 * test opens FaceChange_Activity through Photos.openEditor. The tests check how a picked photo is
 * fitted and layered, how a sticker layer is added, dragged and undone, and how the colour dialog
 * changes the background.
 */
package com.zaltato.genderfaceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;

import androidx.exifinterface.media.ExifInterface;

import com.zaltato.genderfaceswap.Activity.FaceChange_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The colour the test expects at the centre of the first sticker in the second pack.
     */
    private static final int STICKER_B1 = 0xFF1E88E5;

    @Test
    public void photoTurnedByExifIsLayerZeroAndDisabled() throws Exception {
        // A red 200x100 JPEG, which is wider than it is tall.
        File plain = Photos.write("plain.jpg", Color.RED, Bitmap.CompressFormat.JPEG);
        Photos.openEditor(plain);
        int fitWidth = FaceChange_Activity.resizeimage.getWidth();
        int fitHeight = FaceChange_Activity.resizeimage.getHeight();
        assertTrue(fitWidth > fitHeight);

        // The same pixels, but with an EXIF orientation of a quarter turn. The test expects the
        // editor to swap the fitted width and height.
        File turned = Photos.write("turned.jpg", Color.RED, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        FaceChange_Activity editor = Photos.openEditor(turned);
        assertEquals(fitHeight, FaceChange_Activity.resizeimage.getWidth());
        assertEquals(fitWidth, FaceChange_Activity.resizeimage.getHeight());
        // The photo is the only layer, and it is disabled, so touch cannot move it.
        assertEquals(1, editor.photoBg.getChildCount());
        assertTrue(editor.photoBg.getChildAt(0) instanceof SandboxView);
        assertFalse(editor.photoBg.getChildAt(0).isEnabled());

        // A 100x100 PNG. The test expects the fitted image to be exactly as wide as the screen.
        Photos.openEditor(Photos.write("square.png", Color.RED, Bitmap.CompressFormat.PNG, 100, 100));
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, FaceChange_Activity.resizeimage.getWidth());
    }

    @Test
    public void stickerFromPackBIsATopLayerThatDragsWhileThePhotoStaysAndUndoKeepsThePhoto() throws Exception {
        FaceChange_Activity editor = Photos.openEditor(Photos.write("p.png", Color.RED, Bitmap.CompressFormat.PNG));
        Gallery packs = editor.findViewById(R.id.packs_gallery);
        Gallery stickers = editor.findViewById(R.id.ga);
        // The btntatoo button shows the pack list, which holds two packs. Choosing pack 1 hides
        // the list and shows that pack's stickers.
        editor.findViewById(R.id.btntatoo).performClick();
        assertEquals(View.VISIBLE, packs.getVisibility());
        assertEquals(2, packs.getAdapter().getCount());
        packs.performItemClick(null, 1, 1);
        assertEquals(View.GONE, packs.getVisibility());
        assertEquals(View.VISIBLE, stickers.getVisibility());
        stickers.performItemClick(null, 0, 0);
        // Runs the pending main-looper tasks before the layers are inspected.
        ShadowLooper.idleMainLooper();

        FrameLayout layers = editor.photoBg;
        assertEquals(2, layers.getChildCount());
        View photo = layers.getChildAt(0);
        View sticker = layers.getChildAt(1);
        // The centre of the sticker layer, where the sticker's colour is expected before any drag.
        int x = sticker.getWidth() / 2, y = sticker.getHeight() / 2;
        assertEquals(STICKER_B1, Photos.pixel(sticker, x, y));
        // Dragging 100 px right and 100 px down from the centre moves the sticker's content, so
        // its colour is now found at that offset.
        drag(sticker, x, y, 100);
        assertNotEquals(STICKER_B1, Photos.pixel(sticker, x, y));
        assertEquals(STICKER_B1, Photos.pixel(sticker, x + 100, y + 100));
        // The same drag on the disabled photo layer leaves it in place. A point left of and above
        // the centre is still expected to be red.
        drag(photo, x, y, 100);
        assertEquals(Color.RED, Photos.pixel(photo, x - 100, y - 30));

        View undo = editor.findViewById(R.id.btnundo);
        // The first undo removes the sticker. A second undo, with only the photo left, keeps the
        // photo.
        undo.performClick();
        assertEquals(1, layers.getChildCount());
        undo.performClick();
        assertEquals(1, layers.getChildCount());
    }

    /**
     * Sends one finger down, two moves (half way, then the full offset) and an up. All four events
     * share one down time, so they form one gesture, and all coordinates are relative to the view.
     */
    private static void drag(View view, float x, float y, float by) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + by / 2, y + by / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + by, y + by, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x + by, y + by, 0));
    }

    @Test
    public void colourDialogSetsPickedColourBehindThePhoto() throws Exception {
        FaceChange_Activity editor = Photos.openEditor(Photos.write("p.png", Color.RED, Bitmap.CompressFormat.PNG));
        editor.findViewById(R.id.btnchangecolor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds the swatch grid as its first child.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View blue = null;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            GradientDrawable swatch = (GradientDrawable) swatches.getChildAt(i).getBackground();
            // The blue swatch is found by its fill colour, not by its position in the grid.
            if (swatch.getColor().getDefaultColor() == Color.BLUE) {
                blue = swatches.getChildAt(i);
            }
        }
        blue.performClick();
        // Picking blue is expected to give the ownphoto view a plain blue background and to close
        // the dialog.
        assertEquals(Color.BLUE, ((ColorDrawable) editor.findViewById(R.id.ownphoto).getBackground()).getColor());
        assertFalse(dialog.isShowing());
    }
}
