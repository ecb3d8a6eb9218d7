/*
 * Shows the images of all posts tied to one dog id. The adapter starts empty, and the caller must
 * call loadPosts. That method checks connectivity and asks PostManager for the dog's posts, then
 * setList replaces the list when they arrive. Each row then loads its post's medium-size image
 * through PostManager and Glide.
 */
package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDataChangedListener;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class DogImagesAdapter extends RecyclerView.Adapter<DogImagesAdapter.ViewHolder> {
    /**
     * Owned by the adapter and only changed in place by setList, so getItemCount is zero until the
     * first result arrives.
     */
    private List<Post> postList=new ArrayList<>();
    Activity activity;
    PostManager postManager;
    private String dogId;
    public DogImagesAdapter(Activity context, String dogId) {
        this.activity = context;
        this.dogId = dogId;
        this.postManager = PostManager.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dog_images_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Post post = postList.get(position);

        postManager.loadImageMediumSize(GlideApp.with(activity), post.getImageTitle(), viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.postImageView);
        }
    }

    public void loadPosts() {
        // Without a connection, a toast is shown and nothing is requested, and any images already
        // shown stay as they are.
        if (!NetworkUtil.isNetWorkAvailable(activity)) {
            Toast.makeText(activity, "" + activity.getString(R.string.internet_connection_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // Each delivery to this listener replaces the whole list rather than appending to it.
        OnDataChangedListener onDataChangedListener = posts -> setList(posts);
        PostManager.getInstance(activity).getPostsListByDog(onDataChangedListener, dogId);

    }

    private void setList(List<Post> posts) {
        // The same list instance is cleared and refilled, then notifyDataSetChanged redraws every
        // row, because no per-item diff is computed.
        postList.clear();
        postList.addAll(posts);
        notifyDataSetChanged();
    }
}
