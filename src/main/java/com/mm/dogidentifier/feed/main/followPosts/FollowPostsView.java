/*
 * Callbacks a presenter uses to drive the followed-posts screen: hand over the loaded list, toggle
 * the progress and empty message, and open post details or a profile.
 */
package com.mm.dogidentifier.feed.main.followPosts;

import android.view.View;

import com.mm.dogidentifier.feed.main.base.BaseView;
import com.mm.dogidentifier.feed.models.FollowingPost;

import java.util.List;

public interface FollowPostsView extends BaseView {

    void onFollowingPostsLoaded(List<FollowingPost> list);

    void showLocalProgress();

    void hideLocalProgress();

    void openPostDetailsActivity(String postId, View sharedView);

    void openProfileActivity(String userId, View sharedView);

    void showEmptyListMessage(boolean show);
}
