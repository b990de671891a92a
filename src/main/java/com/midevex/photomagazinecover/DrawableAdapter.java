/*
 * Fills a RecyclerView with one ImageView tile per drawable resource id in frames, sized from the
 * screen dimensions given at construction. onCreateViewHolder inflates the tile layout and
 * TileHolder keeps its image view, so onBindViewHolder only resizes that view and sets the
 * drawable for the position.
 */
package com.midevex.photomagazinecover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The frame grid's adapter: one tile per frame drawable, half the screen's width wide (two columns)
 * and a third of its height tall.
 */
public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.TileHolder> {
    private final Context context;
    private final int[] frames;
    private final int screenWidth, screenHeight;

    public DrawableAdapter(Context context, int[] frames, int screenWidth, int screenHeight) {
        this.context = context;
        this.frames = frames;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.custom_adapter_port_honeycomb, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        // Sizes are set on every bind, so recycled holders take them too; with a 1080 by 1920
        // screen each tile is 540 wide and 640 tall, and integer division drops any remainder.
        holder.imageView.getLayoutParams().width = screenWidth / 2;
        holder.imageView.getLayoutParams().height = screenHeight / 3;
        holder.imageView.setImageResource(frames[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from the frames array, so the position passed to onBindViewHolder always
        // indexes within it.
        return frames.length;
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        TileHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image1);
        }
    }
}
