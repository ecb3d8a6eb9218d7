/*
 * Lists the posts the user follows from FollowingPost entries, each row inflated from the post
 * list layout and filled by FollowPostViewHolder. One click listener per holder turns row events,
 * given by position, into calls on the screen's CallBack. Likes are the exception: they fetch the
 * current post by id from PostManager and hand it to the row's LikeController. The position of the
 * last opened row is kept so updateSelectedItem can rebind only that row. setCallBack must be
 * called before any row is tapped, since item, author and share taps call it directly.
 */
package com.mm.dogidentifier.feed.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.holders.FollowPostViewHolder;
import com.mm.dogidentifier.feed.adapters.holders.PostViewHolder;
import com.mm.dogidentifier.feed.controllers.LikeController;
import com.mm.dogidentifier.feed.main.base.BaseActivity;
import com.mm.dogidentifier.feed.models.FollowingPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the posts the user follows; each row loads its post by id.
 */
public class FollowPostsAdapter extends RecyclerView.Adapter<FollowPostViewHolder> {

    private final BaseActivity activity;
    /**
     * Starts empty; setList replaces it with the caller's list as passed.
     */
    private List<FollowingPost> list = new ArrayList<>();
    private CallBack callBack;
    /**
     * Set only when a row is opened. It is stored as a position, not an id, so it names whatever
     * row is at that index when updateSelectedItem runs.
     */
    private int selectedPostPosition = RecyclerView.NO_POSITION;

    /** Told of the taps on a row. */
    public interface CallBack {
        void onItemClick(FollowingPost item, View sharedView);

        void onShareClick(FollowingPost item, View sharedView);

        /**
         * Receives the position rather than the item, unlike the other two calls.
         */
        void onAuthorClick(int itemPosition, View sharedView);
    }

    public FollowPostsAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Replacing the list leaves selectedPostPosition as it was.
     */
    public void setList(List<FollowingPost> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public FollowingPost getItemByPosition(int position) {
        return list.get(position);
    }

    /** Binds the last opened row again, after its post changed. */
    public void updateSelectedItem() {
        // NO_POSITION (-1) means no row has been opened yet.
        if (selectedPostPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPostPosition);
        }
    }

    @NonNull
    @Override
    public FollowPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item_list_view, parent, false);
        // Each holder gets its own listener, but every listener reads this adapter's list and
        // writes its selectedPostPosition.
        return new FollowPostViewHolder(view, createOnClickListener(), activity);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowPostViewHolder holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private PostViewHolder.OnClickListener createOnClickListener() {
        return new PostViewHolder.OnClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Recorded before the callback, so a later updateSelectedItem rebinds this row.
                selectedPostPosition = position;
                callBack.onItemClick(getItemByPosition(position), view);
            }

            @Override
            public void onLikeClick(LikeController likeController, int position) {
                // The like acts on a post freshly read by the row's post id. The LikeController
                // runs only once that post arrives, and an error leaves the row unchanged.
                PostManager.getInstance(activity).getSinglePostValue(getItemByPosition(position).getPostId(), new OnPostChangedListener() {
                    @Override
                    public void onObjectChanged(Post post) {
                        likeController.handleLikeClickAction(post);
                    }

                    @Override
                    public void onError(String errorText) {
                    }
                });
            }

            @Override
            public void onAuthorClick(int position, View view) {
                callBack.onAuthorClick(position, view);
            }

            // Taps on the avatar and on the author's name both go to onAuthorClick.
            @Override
            public void onAuthorNameClick(int position, View view) {
                callBack.onAuthorClick(position, view);
            }

            @Override
            public void onShareClick(int position, View view) {
                callBack.onShareClick(getItemByPosition(position), view);
            }

            // Follow and follower-count taps do nothing in this list.
            @Override
            public void onPostFollowClick(int position, TextView followersTv, CustomLinearLayout jumpingBehaviorView) {
            }

            @Override
            public void onFollowersCountClick(int position) {
            }
        };
    }
}
