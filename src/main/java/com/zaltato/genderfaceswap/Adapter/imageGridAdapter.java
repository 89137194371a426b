/*
 * Backs a grid of saved pictures with a list of file paths. getCount and getItem read that list
 * directly, and the item id is the position. getView reuses or inflates a cell, sizes it from the
 * screen dimensions given at construction, and decodes the file into it each time the cell is
 * bound.
 */
package com.zaltato.genderfaceswap.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each saved image file in a cell inflated from the given layout, 300x300 on the 1080x1920
 * design.
 */
public class imageGridAdapter extends BaseAdapter {
    Context context;
    int resource;
    ArrayList<String> imageUrl;
    /**
     * Screen size in pixels. The constructor takes height before width, in that order.
     */
    int height, width;

    public imageGridAdapter(Context context, int resource, ArrayList<String> imageUrl, int height, int width) {
        this.context = context;
        this.resource = resource;
        this.imageUrl = imageUrl;
        this.height = height;
        this.width = width;
    }

    public int getCount() {
        return imageUrl.size();
    }

    public Object getItem(int position) {
        return imageUrl.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the inflated layout must be an ImageView, because a recycled cell and a
        // fresh one are both cast to it.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false));
        // Each side scales the 300-pixel design cell by the screen, with integer division. On a
        // 1080x2340 screen a cell is 1080*300/1080 = 300 wide and 2340*300/1920 = 365 high.
        imageView.setLayoutParams(new AbsListView.LayoutParams(width * 300 / 1080, height * 300 / 1920));
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageUrl.get(position)));
        return imageView;
    }
}
