package com.mm.dogidentifier.feed.controllers;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;

/**
 * The like button and counter of one post: shows whether the signed-in user likes the post, and
 * adds or takes back that like on a click. In a list the counter reads "N likes", elsewhere just
 * the number beside the button.
 */
public class LikeController {

    private final Context context;
    private final TextView likeCounterTextView;
    private final ImageView likesImageView;
    private final boolean isListView;
    private Post post;
    private boolean isLiked;

    public LikeController(Context context, Post post, TextView likeCounterTextView,
                          ImageView likesImageView, boolean isListView) {
        this.context = context;
        this.post = post;
        this.likeCounterTextView = likeCounterTextView;
        this.likesImageView = likesImageView;
        this.isListView = isListView;
    }

    /**
     * Called with false when the row binds, then again with the stored answer.
     */
    public void initLike(boolean isLiked) {
        this.isLiked = isLiked;
        updateViews();
    }

    /** Does nothing while nobody is signed in. */
    public void handleLikeClickAction(Post post) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }
        PostManager postManager = PostManager.getInstance(context);
        // The count changes here at once, without waiting for the server. E.g. 4 likes and a like
        // click shows 5; a second click shows 4 again.
        if (isLiked) {
            postManager.removeLike(post.getId());
            post.setLikesCount(post.getLikesCount() - 1);
        } else {
            postManager.createOrUpdateLike(post.getId());
            post.setLikesCount(post.getLikesCount() + 1);
        }
        // Keeps the clicked post, so later redraws read its new count.
        this.post = post;
        isLiked = !isLiked;
        updateViews();
    }

    private void updateViews() {
        likesImageView.setImageResource(isLiked ? R.drawable.ic_like_active : R.drawable.ic_like);
        String count = String.valueOf(post.getLikesCount());
        likeCounterTextView.setText(isListView ? count + " " + context.getString(R.string.likes) : count);
    }
}
