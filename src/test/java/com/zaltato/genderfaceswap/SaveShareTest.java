/*
 * Robolectric tests of the editor's save and share buttons, run with native graphics so the saved
 * PNG holds real pixels. savedPicture lists the app folder under external storage and requires
 * exactly one file in it. The tests then decode that file, check the toasts, and follow the
 * Intents started after saving. A plain file placed where the folder belongs drives the failure
 * case.
 */
package com.zaltato.genderfaceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.zaltato.genderfaceswap.Activity.FaceChange_Activity;
import com.zaltato.genderfaceswap.Activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    private static File savedPicture(FaceChange_Activity editor) {
        File[] saved = new File(Environment.getExternalStorageDirectory(),
                editor.getString(R.string.app_name)).listFiles();
        // Exactly one file is expected, since one save writes one picture into an otherwise empty
        // folder.
        assertEquals(1, saved.length);
        // For example, "Face_Change_17.png" matches, while "Face_Change_.png" and
        // "Face_Change_17.jpg" do not.
        assertTrue(saved[0].getName().matches("Face_Change_\\d+\\.png"));
        return saved[0];
    }

    @Test
    public void saveWritesTrimmedPngAndPreviewShowsItButAllTransparentCropsToNull() throws Exception {
        FaceChange_Activity editor = Photos.openEditor(Photos.write("p.png", Color.RED, Bitmap.CompressFormat.PNG));
        editor.findViewById(R.id.btnsave).performClick();

        File file = savedPicture(editor);
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        // The saved picture has the fitted photo's size, which is shorter than the layer frame, so
        // the empty area around the photo has been trimmed off.
        assertEquals(FaceChange_Activity.resizeimage.getWidth(), png.getWidth());
        assertEquals(FaceChange_Activity.resizeimage.getHeight(), png.getHeight());
        assertTrue(png.getHeight() < editor.photoBg.getHeight());
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        // A fully transparent bitmap has no pixels to keep, so the crop is expected to return
        // null.
        assertNull(editor.CropBitmapTransparency(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("Image Save Sucessfull", ShadowToast.getTextOfLatestToast());
        // Saving shows the success toast, finishes the editor, and starts the preview with the
        // file's path as the imageUri extra.
        assertTrue(editor.isFinishing());

        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(file.getPath(), preview.getStringExtra("imageUri"));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        Bitmap picture = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
        // The preview decodes the same file, so its pixels must match the saved PNG.
        assertTrue(picture.sameAs(png));
    }

    @Test
    public void shareSavesThenSendsThatPng() throws Exception {
        FaceChange_Activity editor = Photos.openEditor(Photos.write("p.png", Color.RED, Bitmap.CompressFormat.PNG));
        editor.findViewById(R.id.btnshare).performClick();

        File file = savedPicture(editor);
        // Share is expected to start two activities: a chooser and the preview.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an ACTION_SEND of type image/png, whose EXTRA_STREAM is the file Uri
        // of the saved picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveAndShareIntoAFolderThatCannotBeMadeFailWithoutPreview() throws Exception {
        FaceChange_Activity editor = Photos.openEditor(Photos.write("p.png", Color.RED, Bitmap.CompressFormat.PNG));
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        // A plain file takes the folder's name, so the folder cannot be created. createNewFile
        // returns false if that name already exists, which would fail the test here.
        assertTrue(folder.createNewFile());
        editor.findViewById(R.id.btnsave).performClick();
        editor.findViewById(R.id.btnshare).performClick();

        assertEquals("Image Save Failed", ShadowToast.getTextOfLatestToast());
        // Each button shows one failure toast. Neither button finishes the editor or starts any
        // activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
