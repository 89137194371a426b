/*
 * Shows every file in the app's folder on external storage as a grid; when that folder holds none,
 * it shows a toast and leaves. setView must run before setData, since it fills imageUrl and finds
 * the back button that setData wires up. Leaving by back always opens SelectImageActivity and
 * finishes this screen.
 */
package com.zaltato.genderfaceswap.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.genderfaceswap.Adapter.imageGridAdapter;
import com.zaltato.genderfaceswap.R;

import java.io.File;
import java.util.ArrayList;

public class Mycreation extends AppCompatActivity {

    int width, height;
    ArrayList<String> imageUrl = new ArrayList<>();
    String path;
    Context context;
    GridView gridView;
    ImageView back;
    imageGridAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setView();
        setData();
    }

    public void setView() {
        context = this;
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        gridView = (GridView) findViewById(R.id.Grid_list);
        back = (ImageView) findViewById(R.id.back);

        path = Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name);

        // The list is built once here, so files saved later appear only when the screen is opened
        // again.
        imageUrl = Search_Dir();
        // The back button is 100x100 reference units on a 1080x1920 layout, which is 133x133 px on
        // a 1440x2560 screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getWidth(100), getHeight(100));
        back.setLayoutParams(layoutParams);
    }

    public void setData() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        // An empty folder goes straight back through onBackPressed, which also opens
        // SelectImageActivity.
        if (imageUrl.size() != 0) {
            adapter = new imageGridAdapter(this, R.layout.grid_image,
                    imageUrl, height, width);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), "You don't have any Creation", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    /**
     * Returns absolute paths of the folder's direct entries that are not folders, in the order
     * listFiles gives. A missing or unreadable folder makes listFiles return null, and the result
     * is then empty.
     */
    public ArrayList<String> Search_Dir() {

        ArrayList<String> file_name = new ArrayList<>();

        String str_parentdirectory = Environment.getExternalStorageDirectory()
                + "/"
                + getResources().getString(R.string.app_name);

        File parentFile = new File(str_parentdirectory).getAbsoluteFile();
        File files[] = parentFile.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    continue;

                } else {
                    file_name.add(files[i].getAbsolutePath());
                }
            }
        }

        return file_name;
    }

    /**
     * Integer math cuts off fractions, so 100 units on a 1000 px wide screen gives 92.
     */
    public int getWidth(int actualUi) {
        return width * actualUi / 1080;
    }

    public int getHeight(int actualUi) {
        return height * actualUi / 1920;
    }

    @Override
    public void onBackPressed() {
        // After the usual back handling, SelectImageActivity is started, so this screen never
        // returns to whatever opened it.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), SelectImageActivity.class));
        finish();
    }
}
