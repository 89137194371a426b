/*
 * Helpers shared by the editor and save tests. write makes a solid-colour image file in the app's
 * cache dir. openEditor goes the way the app does, from the home screen's gallery button to the
 * Intent that starts the editor. pixel renders a view into a bitmap and reads back one colour.
 */
package com.zaltato.genderfaceswap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.zaltato.genderfaceswap.Activity.FaceChange_Activity;
import com.zaltato.genderfaceswap.Activity.SelectImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos, and the editor opened on one the way the home screen opens it. */
final class Photos {

    static File write(String name, int color, Bitmap.CompressFormat format) throws IOException {
        // The default size is 200x100, so pictures are landscape unless a size is given.
        return write(name, color, format, 200, 100);
    }

    static File write(String name, int color, Bitmap.CompressFormat format, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 100. PNG ignores it, while JPEG stays lossy, so a JPEG's colours may
            // differ slightly from the colour given. A file with the same name is overwritten.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    static FaceChange_Activity openEditor(File photo) {
        Activity home = Robolectric.setupActivity(SelectImageActivity.class);
        home.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // Hands the home screen a file Uri as a gallery result. The home screen stores the path
        // and starts the editor, and the editor is then built from that started Intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(home).getNextStartedActivity();
        // setup drives the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(FaceChange_Activity.class, editor).setup().get();
    }

    static int pixel(View view, int x, int y) {
        // The view must already have a non-zero size, because createBitmap rejects a zero width or
        // height. x and y are view coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
