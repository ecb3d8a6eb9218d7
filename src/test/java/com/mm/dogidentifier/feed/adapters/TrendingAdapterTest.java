/*
 * Tests TrendingAdapter's rows using real posts made through FeedTestSupport. One test lays out a
 * RecyclerView over two posts and checks each row's like icon. The other binds a single view
 * holder twice, checking that the follower count view tracks the owner of the post bound last.
 */
package com.mm.dogidentifier.feed.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrendingAdapterTest {

    @Test
    public void eachRowShowsItsOwnPostsLikeState() throws Exception {
        FeedTestSupport.signIn("Tess", "tess@example.com");
        Post liked = FeedTestSupport.createPost("Liked dog", "Germany", "");
        Post notLiked = FeedTestSupport.createPost("Other dog", "Germany", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostManager postManager = PostManager.getInstance(activity);
        // Stores a like on the first post for the signed-in user.
        postManager.createOrUpdateLike(liked.getId());
        // Sets the count on the object the adapter will receive so it matches the one stored like.
        liked.setLikesCount(1);
        // Lets the like write and its callbacks finish before any row binds.
        ShadowLooper.idleMainLooper();

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapterOf(activity, Arrays.asList(liked, notLiked)));
        activity.setContentView(list);
        // Measuring with unspecified specs and laying out in a 1000 by 4000 box gives both rows
        // room. findViewHolderForAdapterPosition returns null for a row that was not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Runs the work that binding queued on the main looper before the icons are read.
        ShadowLooper.idleMainLooper();

        assertEquals(R.drawable.ic_like_active, likeImage(list, 0));
        assertEquals(R.drawable.ic_like, likeImage(list, 1));
    }

    @Test
    public void aRecycledRowOfAnotherUsersPostHidesTheFollowerCount() throws Exception {
        // Omar creates his post while signed in, then Tess signs in and creates hers. Tess is the
        // current user for the rest of the test; her post is at position 0 and Omar's at 1.
        FeedTestSupport.signIn("Omar", "omar@example.com");
        Post others = FeedTestSupport.createPost("Omar's dog", "Germany", "");
        FeedTestSupport.signIn("Tess", "tess@example.com");
        Post own = FeedTestSupport.createPost("Tess's dog", "Germany", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrendingAdapter adapter = adapterOf(activity, Arrays.asList(own, others));
        // The holder is created with a plain FrameLayout parent and view type 0, without a
        // RecyclerView, so the test can bind the same holder twice, as recycling does.
        TrendingAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        View followerCount = row.itemView.findViewById(R.id.followerCountView);

        // Binding the current user's own post must show the follower count.
        adapter.bindViewHolder(row, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, followerCount.getVisibility());
        // The same row, recycled for another user's post.
        adapter.bindViewHolder(row, 1);
        ShadowLooper.idleMainLooper();
        // After rebinding to another user's post, the count must be GONE, so binding has to reset
        // the visibility left over from the previous post.
        assertEquals(View.GONE, followerCount.getVisibility());
    }

    /**
     * The listener's callbacks are all empty because these tests never click.
     */
    private static TrendingAdapter adapterOf(Activity activity, List<Post> posts) {
        return new TrendingAdapter(activity, posts, new TrendingAdapter.OnItemClickListener() {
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
        }, ProfileManager.getInstance(activity), PostManager.getInstance(activity));
    }

    private static int likeImage(RecyclerView list, int position) {
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.likesImageView);
        // getCreatedFromResId gives the resource the drawable was loaded from, so comparing it
        // with R.drawable ids tells which icon the row shows.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
