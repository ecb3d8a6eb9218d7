/*
 * Shows a scrolling set of post images and reports which post was tapped. Each row inflates
 * country_posts_images_layout, and PostManager loads the post's medium-size image into it through
 * Glide. A tap passes the post id to the IClick callback given at construction. The list reference
 * is stored as passed, so whoever changes that list must notify the adapter.
 */
package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.utils.GlideApp;

import java.util.List;

public class CountryPostsImagesAdapter extends RecyclerView.Adapter<CountryPostsImagesAdapter.ViewHolder> {
    List<Post> list;
    private Activity context;
    PostManager postManager;
    IClick iClick;
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.country_posts_images_layout,parent,false);
        return new ViewHolder(view);
    }

    public CountryPostsImagesAdapter(List<Post> list, Activity context, IClick iClick) {
        this.list = list;
        this.context = context;
        // PostManager is obtained once from getInstance and reused for every bind.
        this.postManager= PostManager.getInstance(context);
        this.iClick=iClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The post's image title and the target view go to PostManager, which performs the load on
        // a Glide request tied to the activity.
        postManager.loadImageMediumSize(GlideApp.with(this.context),list.get(position).getImageTitle(),holder.postImageView);
        // The listener is replaced on every bind, so a recycled holder reports the post it now
        // shows; the id is read from the list when the row is tapped.
        holder.itemView.setOnClickListener(v->iClick.onClick(list.get(position).getId()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView postImageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            postImageView=itemView.findViewById(R.id.postImageView);
        }
    }

    /**
     * Callback supplied by the caller; it receives the id of the tapped post.
     */
    public interface IClick{
        void onClick(String postId);
    }
}
