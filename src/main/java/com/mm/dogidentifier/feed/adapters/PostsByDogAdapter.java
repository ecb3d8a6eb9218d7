/*
 * Shows the posts of a single dog, chosen by dogId, as one flat list of post rows with no header,
 * ads or paging. loadPosts checks the network and asks PostManager for that dog's posts. Each list
 * it receives replaces the adapter's contents, and the new size is reported to the CallBack. Only
 * share, item and like clicks are acted on; author, author-name, follow and follower-count clicks
 * do nothing.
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
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDataChangedListener;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.utils.NetworkUtil;

import java.util.List;

public class PostsByDogAdapter extends BasePostsAdapter {

    CallBack callBack;
    private String dogId;


    public PostsByDogAdapter(Activity activity, String dogId, CallBack callBack) {
        super(activity);
        this.activity = activity;
        this.dogId = dogId;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item_list_view, parent, false);
        // Every row is a post, so viewType is not consulted.
        return new PostViewHolder(itemView, createOnClickListener(), activity, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Post post = postList.get(position);
        ((PostViewHolder) holder).bindData(post);
    }

    public void loadPosts() {
        // When offline, nothing is requested: a short toast is shown and the caller is told that
        // loading was canceled.
        if (!NetworkUtil.isNetWorkAvailable(activity)) {
            Toast.makeText(activity, "" + activity.getString(R.string.internet_connection_failed), Toast.LENGTH_SHORT).show();
            callBack.onPostLoadingCanceled();
            return;
        }
        OnDataChangedListener<Post> onDataChangedListener = this::setList;
        // The request is keyed by the dog id given at construction, and setList handles each
        // delivery.
        PostManager.getInstance(activity).getPostsListByDog(onDataChangedListener, dogId);
    }

    /**
     * Replaces the whole list on each result instead of appending pages, and tells the caller the
     * count.
     */
    private void setList(List<Post> postList) {
        this.postList.clear();
        this.postList.addAll(postList);
        notifyDataSetChanged();
        // Reports the new size, which is 0 when the dog has no posts.
        callBack.onPostsListChanged(this.postList.size());
    }

    private PostViewHolder.OnClickListener createOnClickListener() {

        return new PostViewHolder.OnClickListener() {
            // Author, author-name, follow and follower-count handlers have empty bodies, so those
            // taps have no effect in this list.
            @Override
            public void onAuthorClick(int position, View view) {

            }

            @Override
            public void onAuthorNameClick(int position, View view) {

            }

            @Override
            public void onShareClick(int position, View view) {
                // Unlike item clicks, share passes only the post id, read directly from postList.
                callBack.onShareClick(postList.get(position).getId(), view);
            }

            @Override
            public void onPostFollowClick(int position, TextView followersTv, CustomLinearLayout jumpingBehaviorView) {

            }

            @Override
            public void onFollowersCountClick(int position) {

            }

            @Override
            public void onItemClick(int position, View view) {
                if (callBack != null) {
                    // Stored in the shared base field so that the selected row's position is
                    // available after the click.
                    PostsByDogAdapter.this.selectedPostPosition = position;
                    callBack.onItemClick(getItemByPosition(position), view);
                }
            }

            @Override
            public void onLikeClick(LikeController likeController, int position) {
                // The like controller receives the whole Post at the clicked position and handles
                // the like itself.
                likeController.handleLikeClickAction(getItemByPosition(position));
            }
        };
    }

    public interface CallBack {
        void onShareClick(String postId, View v);

        void onItemClick(Post post, View view);

        void onPostsListChanged(int postsCount);

        void onPostLoadingCanceled();
    }
}
