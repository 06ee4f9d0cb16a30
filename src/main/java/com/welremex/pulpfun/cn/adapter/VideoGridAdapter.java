/*
 * Feeds a grid of saved works. Each cell shows the file name and a cover that Glide loads from the
 * file itself, with a gray placeholder while it loads. setItems swaps in a whole new list and
 * redraws the grid.
 */
package com.welremex.pulpfun.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.domain.VideoGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The home grid of saved works: a cover (picture or video frame) and the file name.
 */
public class VideoGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: it starts empty and setItems turns a null argument into an empty list, so
     * getCount works before any data arrives.
     */
    private List<VideoGridItem> items = new ArrayList<>();

    public VideoGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is kept, not copied, so later changes to it show up after the next notify.
     */
    public void setItems(List<VideoGridItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public VideoGridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; Glide's into() on the same ImageView replaces
        // that view's earlier load.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
        File file = new File(items.get(position).getFilePath());
        ((TextView) view.findViewById(R.id.video_name)).setText(file.getName());
        Glide.with(context).load(file).placeholder(R.drawable.bg_gray_rect_1)
                .into((ImageView) view.findViewById(R.id.video_cover));
        return view;
    }
}
