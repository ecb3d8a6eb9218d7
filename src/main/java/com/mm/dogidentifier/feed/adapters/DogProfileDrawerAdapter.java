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
 * The strip of a user's dogs above their posts; a tap picks the dog whose posts are shown.
 */
public class DogProfileDrawerAdapter extends RecyclerView.Adapter<DogProfileDrawerAdapter.ViewHolder> {

    private final Activity activity;
    private final DogProfileManager dogProfileManager;
    private final CallBack callBack;
    private List<DogProfile> list = new ArrayList<>();

    /** Told which dog was picked. */
    public interface CallBack {
        void onDogSelected(DogProfile dogProfile);
    }

    public DogProfileDrawerAdapter(Activity activity, DogProfileManager dogProfileManager, CallBack callBack) {
        this.activity = activity;
        this.dogProfileManager = dogProfileManager;
        this.callBack = callBack;
    }

    public void setList(List<DogProfile> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dog_profile_drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DogProfile dogProfile = list.get(position);
        holder.dogNameTextView.setText(dogProfile.getName());
        dogProfileManager.loadImage(GlideApp.with(activity), dogProfile.getImageTitle(), holder.dogImageView);
        holder.itemView.setOnClickListener(v -> callBack.onDogSelected(dogProfile));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
