/*
 * Binds a followed-post entry, which holds only a post id, to the standard post row. It fetches
 * the full post through the inherited post manager. It then hands the post to the Post overload of
 * bindData, so all rendering logic stays in the parent holder.
 */
package com.mm.dogidentifier.feed.adapters.holders;

import android.view.View;

import com.mm.dogidentifier.feed.main.base.BaseActivity;
import com.mm.dogidentifier.feed.models.FollowingPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;
import com.mm.dogidentifier.feed.utils.LogUtil;

public class FollowPostViewHolder extends PostViewHolder{


    public FollowPostViewHolder(View itemView, OnClickListener listener, BaseActivity activity) {
        super(itemView, listener, activity);    }

    public FollowPostViewHolder(View itemView, OnClickListener listener, BaseActivity activity, boolean isFromFoodGeo) {
        super(itemView, listener, activity,isFromFoodGeo);
    }

    public void bindData(FollowingPost followingPost) {
        // The row stays as previously bound until the callback fires. On an error it is never
        // updated, and the error text is only logged.
        postManager.getSinglePostValue(followingPost.getPostId(), new OnPostChangedListener() {
            @Override
            public void onObjectChanged(Post obj) {
                bindData(obj);

            }

            @Override
            public void onError(String errorText) {
                LogUtil.logError(TAG, "bindData", new RuntimeException(errorText));

            }
        });
    }
}
