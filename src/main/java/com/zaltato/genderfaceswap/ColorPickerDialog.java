/*
 * The constructor only stores the starting colour and the callback; the grid is built in onCreate.
 * Each COLORS entry gets one square View, laid out four to a row. Each View is backed by its own
 * GradientDrawable, so its fill and its border can be set separately.
 */
package com.zaltato.genderfaceswap;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * Shows a grid of colours with the current one outlined; picking one hands it to the listener
 * and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int newColor);
    }

    /**
     * Twelve entries fill three rows of four. Their order here is the grid's order, left to right
     * and then top to bottom.
     */
    private static final int[] COLORS = {Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK,
            Color.RED, Color.rgb(255, 152, 0), Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.rgb(121, 85, 72)};

    private final int initialColor;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        // Each swatch is 150x150 on the 1080x1920 design.
        int size = getContext().getResources().getDisplayMetrics().widthPixels * 150 / 1080;
        for (final int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // Only a swatch whose ARGB value exactly equals initialColor gets the thick border. On
            // a 1080-wide screen that border is 150/8 = 18 px, against 2 px for the rest. A
            // starting colour that is not in the list leaves every swatch thin.
            swatch.setStroke(color == initialColor ? size / 8 : 2, Color.DKGRAY);
            View view = new View(getContext());
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each loop pass captures its own final color, so a tap reports that swatch's
                    // colour. The listener must not be null, or the tap throws.
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            grid.addView(view, size, size);
        }
        setContentView(grid);
    }
}
