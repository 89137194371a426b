package com.zaltato.genderfaceswap.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.genderfaceswap.R;

/**
 * Home screen and launcher: picks a photo from the gallery for the editor, or opens the saved
 * creations. Back opens the exit screen.
 */
public class SelectImageActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;
    public static String selectedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView gallery = (ImageView) findViewById(R.id.btn_gallery);
        ImageView creations = (ImageView) findViewById(R.id.btn_mycreation);
        SetUILinear(this, gallery, 500, 200, 0);
        SetUILinear(this, creations, 500, 200, 0);

        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        creations.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mycreation opens a new home screen when it leaves.
                startActivity(new Intent(SelectImageActivity.this, Mycreation.class));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            selectedImagePath = getPath(data.getData());
            startActivity(new Intent(this, FaceChange_Activity.class));
        }
    }

    /**
     * The file path of a picked image: the MediaStore DATA column, or the Uri's own path where
     * the query gives no cursor, as for a file Uri.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
        cursor.close();
        return path;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
    }

    /**
     * Scales a view inside a LinearLayout to the 1080x1920 reference design with
     * ExitActivity.SetUILinear, then gives it the layout weight.
     */
    public static void SetUILinear(Context c, View v, int width, int height, int weight) {
        ExitActivity.SetUILinear(c, v, width, height);
        ((LinearLayout.LayoutParams) v.getLayoutParams()).weight = weight;
    }
}
