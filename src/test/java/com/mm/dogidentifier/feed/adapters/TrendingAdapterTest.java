package com.mm.dogidentifier.feed.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrendingAdapterTest {

    @Test
    public void eachRowShowsItsOwnPostsLikeState() throws Exception {
        FeedTestSupport.signIn("Tess", "tess@example.com");
        Post liked = FeedTestSupport.createPost("Liked dog", "Germany", "");
        Post notLiked = FeedTestSupport.createPost("Other dog", "Germany", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostManager postManager = PostManager.getInstance(activity);
        postManager.createOrUpdateLike(liked.getId());
        liked.setLikesCount(1);
        ShadowLooper.idleMainLooper();

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new TrendingAdapter(activity, Arrays.asList(liked, notLiked), new TrendingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Post item, View view, boolean isLongClick) {
            }

            @Override
            public void onShareClick(Post item, View view) {
            }

            @Override
            public void onPostFollowClick(String postID, TextView followStateTextView, CustomLinearLayout followLinearLayout) {
            }

            @Override
            public void onFollwersCount(String postID) {
            }
        }, ProfileManager.getInstance(activity), postManager));
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        ShadowLooper.idleMainLooper();

        assertEquals(R.drawable.ic_like_active, likeImage(list, 0));
        assertEquals(R.drawable.ic_like, likeImage(list, 1));
    }

    private static int likeImage(RecyclerView list, int position) {
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.likesImageView);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
