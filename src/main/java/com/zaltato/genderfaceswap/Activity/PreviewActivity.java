/*
 * Displays a saved picture full-screen: onCreate sets the layout, sets the window's fullscreen
 * flag, and then decodes the file at the "imageUri" extra straight into the preview ImageView.
 */
package com.zaltato.genderfaceswap.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.genderfaceswap.R;

/**
 * Shows the picture the editor saved, read from the path in the "imageUri" extra.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView image = (ImageView) findViewById(R.id.preview_image);
        // The extra holds a plain file path, and the whole file is decoded at full size. If
        // BitmapFactory cannot decode the file, it returns null and the ImageView shows no
        // picture.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imageUri")));
    }
}
