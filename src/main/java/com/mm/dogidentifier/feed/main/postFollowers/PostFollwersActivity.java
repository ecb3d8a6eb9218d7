/*
 * Lists the users who follow a post. FollowPostManager supplies that post's follow records, and a
 * one-time profile read is started for each record. Each profile is appended to followers as it
 * arrives and the adapter is told of that single insertion, so rows appear in arrival order rather
 * than record order. The empty message depends only on the number of follow records.
 */
package com.mm.dogidentifier.feed.main.postFollowers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who follow a post (extra "postId"), each with their name and photo.
 */
public class PostFollwersActivity extends AppCompatActivity {

    /**
     * Filled by the profile callbacks and read by the adapter by position; it only grows.
     */
    private final List<Profile> followers = new ArrayList<>();
    private FollowersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_followers);
        RecyclerView recyclerView = findViewById(R.id.followersRecyclerView);
        TextView emptyListTextView = findViewById(R.id.emptyListTextView);
        adapter = new FollowersAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ProfileManager profileManager = ProfileManager.getInstance(this);
        FollowPostManager.getInstance(this).getPostFollowers(getIntent().getStringExtra("postId"), task -> {
            // A failed query is treated as a post with no followers.
            List<DocumentSnapshot> documents = task.isSuccessful() ? task.getResult().getDocuments() : new ArrayList<>();
            // Decided before any profile arrives, so the message stays hidden even when none of
            // the profiles load.
            emptyListTextView.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
            for (DocumentSnapshot document : documents) {
                String userId = document.toObject(FollowedPost.class).getUserId();
                profileManager.getProfileSingleValue(userId, new OnObjectChangedListenerSimple<Profile>() {
                    @Override
                    public void onObjectChanged(Profile profile) {
                        followers.add(profile);
                        // The new item is the last one; after the third profile arrives the
                        // insertion is at index 2.
                        adapter.notifyItemInserted(followers.size() - 1);
                    }
                });
            }
        });
    }

    private class FollowersAdapter extends RecyclerView.Adapter<FollowerViewHolder> {

        @NonNull
        @Override
        public FollowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FollowerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_follower_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FollowerViewHolder holder, int position) {
            Profile profile = followers.get(position);
            holder.nameTextView.setText(profile.getUsername());
            // With no photo url the image load is skipped.
            if (profile.getPhotoUrl() != null) {
                ImageUtil.loadImage(GlideApp.with(PostFollwersActivity.this), profile.getPhotoUrl(), holder.photoImageView);
            }
        }

        @Override
        public int getItemCount() {
            return followers.size();
        }
    }

    /**
     * Caches the row's two views so binding does not search the layout each time.
     */
    private static class FollowerViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoImageView;
        final TextView nameTextView;

        FollowerViewHolder(View itemView) {
            super(itemView);
            photoImageView = itemView.findViewById(R.id.followerImageView);
            nameTextView = itemView.findViewById(R.id.followerNameTextView);
        }
    }
}
