/*
 * Loads the posts the signed-in user follows and keeps only those whose post can still be read,
 * then hands them to the view. The Context passed in must also be the FollowPostsView.
 * loadFollowingPosts (also reached through onRefresh) reads the follow records, then
 * showPostsThatStillExist starts one lookup per post id and reports to the view once the last
 * lookup answers. Taps check the post again before opening its details or its author's profile,
 * and show a toast when it is gone.
 */
package com.mm.dogidentifier.feed.main.followPosts;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.FollowingPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the posts the signed-in user follows and handles taps on them for the followed-posts
 * screen, which is the context it is created with.
 */
public class FollowingPostsPresenter {

    private final Context context;
    private final FollowPostsView view;
    private final PostManager postManager;

    public FollowingPostsPresenter(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the context does not implement FollowPostsView,
        // so only that screen can create this presenter.
        this.view = (FollowPostsView) context;
        this.postManager = PostManager.getInstance(context);
    }

    public void loadFollowingPosts() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a user, an empty list and the empty message are shown, and the progress
        // indicator is never touched.
        if (user == null) {
            view.onFollowingPostsLoaded(new ArrayList<>());
            view.showEmptyListMessage(true);
            return;
        }
        view.showLocalProgress();
        FollowPostManager.getInstance(context).getFollowedPostsByUser(user.getUid(), task -> {
            List<String> postIds = new ArrayList<>();
            // A failed query leaves postIds empty, so the screen shows the empty message rather
            // than an error.
            if (task.isSuccessful()) {
                for (QueryDocumentSnapshot document : task.getResult()) {
                    postIds.add(document.toObject(FollowedPost.class).getPostId());
                }
            }
            showPostsThatStillExist(postIds);
        });
    }

    /** Lists, in the given order, the followed posts that are not removed or complained about. */
    private void showPostsThatStillExist(List<String> postIds) {
        // Slots follow the order of postIds, so answers that arrive out of order still come out in
        // follow order. A slot left null marks a post that failed to load.
        FollowingPost[] found = new FollowingPost[postIds.size()];
        // A one-element array lets the lambda decrement a captured counter. With 3 ids it starts
        // at 3, each answer takes one off, and the third answer brings it to 0 and publishes the
        // list.
        int[] remaining = {postIds.size()};
        Runnable showWhenDone = () -> {
            // The test is <= 0 rather than == 0 so the empty case, which starts at 0 and drops to
            // -1, also publishes.
            if (--remaining[0] <= 0) {
                List<FollowingPost> list = new ArrayList<>();
                for (FollowingPost followingPost : found) {
                    if (followingPost != null) {
                        list.add(followingPost);
                    }
                }
                view.hideLocalProgress();
                view.onFollowingPostsLoaded(list);
                view.showEmptyListMessage(list.isEmpty());
            }
        };
        // With no ids no lookup would ever call back, so the list is published here and the loop
        // below does nothing.
        if (postIds.isEmpty()) {
            showWhenDone.run();
        }
        for (int i = 0; i < postIds.size(); i++) {
            // A per-iteration copy, because the listener can only capture an effectively final
            // index.
            int index = i;
            postManager.getSinglePostValue(postIds.get(i), new OnPostChangedListener() {
                @Override
                public void onObjectChanged(Post post) {
                    found[index] = new FollowingPost();
                    found[index].setPostId(post.getId());
                    showWhenDone.run();
                }

                @Override
                public void onError(String errorText) {
                    // A failed lookup still counts down, so one missing post cannot hold back the
                    // whole list.
                    showWhenDone.run();
                }
            });
        }
    }

    public void onRefresh() {
        loadFollowingPosts();
    }

    public void onPostClicked(String postId, View sharedView) {
        // Existence is checked at tap time because the post may have been removed since the list
        // was built.
        postManager.isPostExistSingleValue(postId, exist -> {
            if (exist) {
                view.openPostDetailsActivity(postId, sharedView);
            } else {
                showPostRemovedMessage();
            }
        });
    }

    public void onAuthorClick(String postId, View sharedView) {
        postManager.getSinglePostValue(postId, new OnPostChangedListener() {
            @Override
            public void onObjectChanged(Post post) {
                view.openProfileActivity(post.getAuthorId(), sharedView);
            }

            @Override
            public void onError(String errorText) {
                // Any error reading the post is reported as a removed post.
                showPostRemovedMessage();
            }
        });
    }

    private void showPostRemovedMessage() {
        Toast.makeText(context, R.string.error_post_was_removed, Toast.LENGTH_SHORT).show();
    }
}
