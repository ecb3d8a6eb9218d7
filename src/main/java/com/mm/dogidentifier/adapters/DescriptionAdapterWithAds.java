/*
 * Lists description cards, each with a title and body text, and can hold one ad slot at position
 * 5. The constructor checks the network once and, when online, inserts an empty placeholder
 * Description at index 5 of the given list. It records that choice in hasAdSlot, and
 * getItemViewType maps position 5 to the ad layout only when the flag is set. onBindViewHolder
 * fills only card rows.
 */
package com.mm.dogidentifier.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.ui.fragments.DescriptionFragment.Description;
import com.mm.dogidentifier.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class DescriptionAdapterWithAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Description> descriptionList = new ArrayList<>();
    public final int Type_Card = 0;
    public final int Type_Ad = 1;
    // Whether position 5 holds the ad slot, fixed when the adapter is made
    private final boolean hasAdSlot;

    public DescriptionAdapterWithAds(List<Description> data){
        descriptionList = data;
        // Reserve position 5 for the ad slot when online
        hasAdSlot = NetworkUtil.isNetWorkAvailable(App.getInstance());
        if (hasAdSlot){
            // Inserts into the caller's own list, shifting items from index 5 onward back by one.
            // The list needs at least five entries, or add throws IndexOutOfBoundsException. With
            // eight descriptions the adapter then reports nine items.
            descriptionList.add(5, new Description("",""));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if(viewType == Type_Ad)
        {
            // The ad row gets a plain holder with no fields, and onBindViewHolder leaves it
            // untouched.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_no_media, parent, false);
            return new AdsViewHolder(view);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.description_item_layout, parent, false);
        }
        return new postViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == Type_Card)
        {
            // Card rows index the list directly, so with the placeholder present, position 6 shows
            // the description that was at index 5 before construction.
            postViewHolder postViewHolder = (postViewHolder)holder;
            postViewHolder.descriptionTitle.setText(descriptionList.get(position).getDescriptionTitle());
            postViewHolder.description.setText(descriptionList.get(position).getDescription());

        }
    }

    @Override
    public int getItemCount() {
        return descriptionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 5 is the ad only when the placeholder was reserved there at construction.
        if (position == 5 && hasAdSlot)
            return Type_Ad;
        else
            return Type_Card;
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder{
        AdsViewHolder(View view){
            super(view);
        }
    }

    public class postViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionTitle;
        private TextView description;

        postViewHolder(View view){
            super(view);
            descriptionTitle = view.findViewById(R.id.descriptionTitleTextView);
            description = view.findViewById(R.id.descriptionTextView);
        }
    }
}
