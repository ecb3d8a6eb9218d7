/*
 * Shows DogProfile items in a RecyclerView. Each row gets the dog's name, plus an image that
 * DogProfileManager loads through a Glide request bound to the Activity. A tap passes that row's
 * profile to the ClickListener. The constructor chooses the row layout, so the drawer subclass
 * reuses all the binding with another layout that keeps the same view ids. setList swaps the whole
 * list and redraws every row.
 */
package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a user's dogs, each with its picture and name; a tap reports the dog.
 */
public class DogProfileAdapter extends RecyclerView.Adapter<DogProfileAdapter.ViewHolder> {

    private final Activity activity;
    private final DogProfileManager dogProfileManager;
    private final ClickListener clickListener;
    /**
     * A layout resource that must contain dogImageView and dogNameTextView; otherwise the holder's
     * fields are null and binding throws NullPointerException.
     */
    private final int itemLayout;
    /**
     * Starts empty, so getItemCount is 0 until setList is called.
     */
    private List<DogProfile> list = new ArrayList<>();

    /** Told which dog was tapped. */
    public interface ClickListener {
        void onDogClick(DogProfile profile);
    }

    public DogProfileAdapter(Activity activity, DogProfileManager dogProfileManager, ClickListener clickListener) {
        this(activity, dogProfileManager, clickListener, R.layout.dog_profile_item);
    }

    /** The dogs shown in rows of the given layout, which has the same views as dog_profile_item. */
    DogProfileAdapter(Activity activity, DogProfileManager dogProfileManager, ClickListener clickListener, int itemLayout) {
        this.activity = activity;
        this.dogProfileManager = dogProfileManager;
        this.clickListener = clickListener;
        this.itemLayout = itemLayout;
    }

    /**
     * The list is kept as passed, so the caller's later changes to it show only after another
     * notify.
     */
    public void setList(List<DogProfile> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DogProfile profile = list.get(position);
        holder.dogNameTextView.setText(profile.getName());
        // GlideApp.with(activity) ties the load to the Activity's lifecycle, so Glide cancels it
        // when the Activity is destroyed.
        dogProfileManager.loadImage(GlideApp.with(activity), profile.getImageTitle(), holder.dogImageView);
        // The lambda captures this row's profile, so a recycled holder gets a fresh listener with
        // the right profile on each bind.
        holder.itemView.setOnClickListener(v -> clickListener.onDogClick(profile));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two views once per inflated row instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView dogImageView;
        final TextView dogNameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            dogImageView = itemView.findViewById(R.id.dogImageView);
            dogNameTextView = itemView.findViewById(R.id.dogNameTextView);
        }
    }
}
