/*
 * Shows an exit prompt with two image buttons. Yes closes this activity and every activity below
 * it in the same task through finishAffinity, and no goes back as the back key would. Both buttons
 * are sized from a 1080x1920 reference layout.
 */
package com.zaltato.genderfaceswap.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.genderfaceswap.R;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView yes = (ImageView) findViewById(R.id.img_yes);
        ImageView no = (ImageView) findViewById(R.id.img_no);

        // Both buttons take 340x140 reference units, which is 226x93 px on a 720x1280 screen.
        SetUILinear(ExitActivity.this, yes, 340, 140);
        SetUILinear(ExitActivity.this, no, 340, 140);

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finishAffinity();
            }

        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }
    /**
     * Scales reference sizes to the real screen with integer math, so fractions are cut off. The
     * params are LinearLayout ones, so the view is expected to sit in a LinearLayout.
     */
    public static void SetUILinear(Context c, View v, int width, int height) {

        v.setLayoutParams(new LinearLayout.LayoutParams(c.getResources()
                .getDisplayMetrics().widthPixels * width / 1080, c.getResources()
                .getDisplayMetrics().heightPixels * height / 1920));

    }
}
