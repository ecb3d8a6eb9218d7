/*
 * Fills a RecyclerView with post rows and forwards each row's clicks to the screen. loadPosts
 * checks the network, asks PostManager for the user's posts and passes the answer to setList.
 * setList replaces the shared postList and reports the new size. Each PostViewHolder reports
 * clicks by adapter position, and the listener built here turns that position into a Post through
 * getItemByPosition before calling CallBack. setCallBack must be called before loadPosts, setList
 * or any click, because each of them calls callBack without a null check.
 */
package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.holders.PostViewHolder;
import com.mm.dogidentifier.feed.controllers.LikeController;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.utils.NetworkUtil;

import java.util.List;

/**
 * Post rows of one user's posts (loadPosts), or of any list the screen hands over (setList).
 */
public class PostsByUserAdapter extends BasePostsAdapter {

    /**
     * Only loadPosts uses it; setList shows whatever list it gets, whoever wrote the posts.
     */
    private final String userId;
    private CallBack callBack;

    /** Told of the rows' clicks and of each new list. */
    public interface CallBack {
        void onItemClick(Post post, View view);

        void onPostsListChanged(int postsCount);

        void onShareClick(Post post, View view);

        void onFollowersCountClick(String postId);

        void onFollowButtonClick(String postId, TextView followersCountTextView, CustomLinearLayout layout);

        void onPostLoadingCanceled();
    }

    public PostsByUserAdapter(Activity activity, String userId) {
        super(activity);
        this.userId = userId;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item_list_view, parent, false);
        // Each holder gets its own listener, which looks the post up at click time, so a click
        // reaches the post that sits at that position when it is clicked.
        return new PostViewHolder(itemView, createOnClickListener(), activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PostViewHolder) holder).bindData(postList.get(position));
    }

    /** Loads the posts the user wrote; offline, the caller is told the load was canceled. */
    public void loadPosts() {
        if (!NetworkUtil.isNetWorkAvailable(activity)) {
            Toast.makeText(activity, R.string.internet_connection_failed, Toast.LENGTH_SHORT).show();
            // No request goes out, so onPostsListChanged will not follow for this call; this is
            // the only signal that the load has ended.
            callBack.onPostLoadingCanceled();
            return;
        }
        PostManager.getInstance(activity).getPostsListByUser(this::setList, userId);
    }

    public void setList(List<Post> list) {
        // Clearing before addAll replaces the contents instead of appending, so an empty list
        // leaves no rows and reports 0. notifyDataSetChanged redraws every row, since no finer
        // change is worked out.
        postList.clear();
        postList.addAll(list);
        notifyDataSetChanged();
        callBack.onPostsListChanged(postList.size());
    }

    private PostViewHolder.OnClickListener createOnClickListener() {
        return new PostViewHolder.OnClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position is stored in the base class's selectedPostPosition before the
                // screen is told.
                selectedPostPosition = position;
                callBack.onItemClick(getItemByPosition(position), view);
            }

            @Override
            public void onLikeClick(LikeController likeController, int position) {
                likeController.handleLikeClickAction(getItemByPosition(position));
            }

            @Override
            public void onAuthorClick(int position, View view) {
            }

            @Override
            public void onAuthorNameClick(int position, View view) {
            }

            @Override
            public void onShareClick(int position, View view) {
                callBack.onShareClick(getItemByPosition(position), view);
            }

            @Override
            public void onPostFollowClick(int position, TextView followersTv, CustomLinearLayout jumpingBehaviorView) {
                callBack.onFollowButtonClick(getItemByPosition(position).getId(), followersTv, jumpingBehaviorView);
            }

            @Override
            public void onFollowersCountClick(int position) {
                callBack.onFollowersCountClick(getItemByPosition(position).getId());
            }
        };
    }
}
