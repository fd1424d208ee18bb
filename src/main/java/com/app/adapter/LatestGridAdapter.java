/*
 * Fills a grid with square image cells, one for each ImageItem, and loads each picture over http
 * from a path built from the item's category and file name. getView reuses a recycled cell when
 * the grid offers one and inflates a new one otherwise. Glide shows the placeholder until the
 * picture arrives.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.item.ImageItem;
import com.bumptech.glide.Glide;
import com.tortetix.lottotoday.R;

import java.util.List;

public class LatestGridAdapter extends ArrayAdapter<ImageItem> {

    private final int resource;
    /**
     * Side in pixels of every cell, so each cell is columnWidth by columnWidth.
     */
    private final int columnWidth;

    public LatestGridAdapter(Context context, int resource, List<ImageItem> items, int columnWidth) {
        super(context, resource, items);
        this.resource = resource;
        this.columnWidth = columnWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(getContext()).inflate(resource, parent, false);
            // Only a freshly inflated cell gets its square size here, because a recycled cell
            // already carries it.
            imageView.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
        }
        // Only spaces are escaped, as %20: "Set A" and "a b.png" end the path in
        // Set%20A/a%20b.png. Both fields must be non-null because replace is called on them.
        ImageItem item = getItem(position);
        // The same address form as the image viewer.
        Glide.with(getContext())
                .load("http://www.images.example/app/categories/" + item.getCategoryId().replace(" ", "%20") + "/" + item.getImage().replace(" ", "%20"))
                .placeholder(R.drawable.placeholder)
                .into(imageView);
        return imageView;
    }
}
