/*
 * Shows promoted items in a RecyclerView, one image per row, and passes a tap on a row to the
 * listener along with that row's item. The list is held by reference, so changes to it appear only
 * after the usual RecyclerView notify calls.
 */
package com.app.promote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tortetix.lottotoday.R;

import java.util.List;

public class PromoteAdapter extends RecyclerView.Adapter<PromoteAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(PromoteItem item);
    }

    private final Context context;
    private final List<PromoteItem> items;
    private final OnItemClickListener listener;

    public PromoteAdapter(Context context, List<PromoteItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the promote_item layout must be an ImageView, or this cast throws.
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.promote_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PromoteItem item = items.get(position);
        // The image string is loaded exactly as given, with no escaping.
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.placeholder).into(holder.image);
        // A new listener is set on every bind, so a recycled row reports the item it now shows
        // rather than the one it held before. The listener must be non-null for a tap to succeed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
