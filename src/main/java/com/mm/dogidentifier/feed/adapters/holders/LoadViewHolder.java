package com.mm.dogidentifier.feed.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The loading row at the end of a list while the next page comes.
 */
public class LoadViewHolder extends RecyclerView.ViewHolder {

    /**
     * Binds nothing; the inflated layout shows as it is.
     */
    public LoadViewHolder(View itemView) {
        super(itemView);
    }
}
