/*
 * Shows the posts from the last day, ordered by likes from most to fewest, and handles the actions
 * the list adapter reports. onCreate sets up the views and calls getTrendingData, which asks
 * PostManager for the date range and rebuilds the adapter in the callback. The adapter calls back
 * through OnItemClickListener to open details, show the share/complaint sheet, follow or unfollow
 * a post, or list its followers. Actions that need an account go through checkAuthorization, which
 * opens LoginUserActivity when the profile status is NOT_AUTHORIZED or NO_PROFILE. Following
 * stores a FollowedPost and can subscribe to a messaging topic named by the post id; unfollowing
 * removes the record and unsubscribes.
 */
package com.mm.dogidentifier.feed.views;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.TrendingAdapter;
import com.mm.dogidentifier.feed.enums.FollowPostState;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.main.postFollowers.PostFollwersActivity;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.PostListResult;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostListChangedListener;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.feed.views.customViews.FollowPostHelper;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.managers.AnalyticsManager;
import com.mm.dogidentifier.managers.DynamicLinkManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TrendingPostsActivity extends AppCompatActivity implements TrendingAdapter.OnItemClickListener {
    private static final String TAG = "TrendingPostActivity";
    /**
     * A single sheet is reused for every post: showBottomSheetDialog replaces its content each
     * time, and the share and complaint paths dismiss it.
     */
    BottomSheetDialog listBottomSheetDialog;
    private PostManager postManager;
    RecyclerView recyclerView;
    private ProfileManager profileManager;
    /**
     * Replaced by each query result and then sorted and reversed in place.
     */
    List<Post> posts;
    ImageView iv_no_post;
    ProgressBar postsProgressBar;
    FollowPostManager followPostManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_posts);
        getIntent();
        profileManager = ProfileManager.getInstance(this);
        postManager = PostManager.getInstance(this);
        iv_no_post = findViewById(R.id.iv_no_post);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        followPostManager = FollowPostManager.getInstance(this);
        postsProgressBar = findViewById(R.id.postsProgressBar);
        // Stays visible until the query callback, which hides it on both success and cancel;
        // addComplain shows it again before reloading.
        postsProgressBar.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.trendingposts);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        getTrendingData();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        listBottomSheetDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        //Load Ad, unless the app is ads-free
        if (!PreferenceManager.getInstance(this).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false))
            AdsManager.getInstance().loadBanner(this,
                    findViewById(R.id.adTrendingPost));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void openPostDetailsActivity(Post post, View postItemView) {
        Intent intent = new Intent(this, PostDetailsActivity.class);
        // Only the post id is passed, so the details screen has to load the post itself.
        intent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, post.getId());

        // Shared-element transitions need API 21; the two transition names must match those on the
        // details screen's views, or the animation falls back to a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View postImageView = postItemView.findViewById(R.id.postImageView);
            View authorImageView = postItemView.findViewById(R.id.authorImageView);
            Pair<View, String> pair1 = Pair.create(postImageView,
                    getString(R.string.post_image_transition_name));
            Pair<View, String> pair2 = Pair.create(authorImageView,
                    getString(R.string.post_author_image_transition_name));

            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(this, pair1, pair2);
            startActivityForResult(intent, 1, options.toBundle());
        } else {
            startActivityForResult(intent, 1);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar up arrow is handled as back; super is still called and its return value is
        // passed on.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(Post post, View postItemView, boolean isLiked) {
        openPostDetailsActivity(post, postItemView);
    }

    @Override
    public void onShareClick(Post post, View view) {
        showBottomSheetDialog(post);
    }

    @Override
    public void onPostFollowClick(String postKey, TextView tv_follow, CustomLinearLayout llFollowPost) {
        if (checkAuthorization()) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // A state of 1 takes the unfollow path and any other state the follow path; the UI
            // switches before the removal finishes and is not rolled back if it fails.
            if (llFollowPost.getState() == 1) {
                FollowPostHelper.setFollowPostState(llFollowPost, tv_follow, FollowPostState.UN_FOLLOW_STATE);
                if(user!=null) {
                    // The followed-post record id is the post key joined directly to the user uid,
                    // for example "p1" and "u9" give "p1u9".
                    removePostFromFollowList(postKey + user.getUid(), postKey);
                }
                llFollowPost.setState(FollowPostState.UN_FOLLOW_STATE);
            } else {
                // If the user is null even though authorization passed, checkAuthorization is
                // called again so the login screen can open.
                if (user != null) {
                    addPostToFollowList(postKey);
                    FollowPostHelper.setFollowPostState(llFollowPost, tv_follow, FollowPostState.FOLLOW_STATE);
                    llFollowPost.setState(FollowPostState.FOLLOW_STATE);
                    // The follow record is written whatever the user picks in the notification
                    // dialog; the dialog only decides the topic subscription.
                    showNotificationSubscribeDialog(postKey);
                }else {
                    checkAuthorization();
                }
            }
        }
    }

    @Override
    public void onFollwersCount(String postId) {
        Intent intent = new Intent(this,PostFollwersActivity.class);
        // The post id is passed under the literal key "postId".
        intent.putExtra("postId",postId);
        startActivity(intent);
    }

    private void showBottomSheetDialog(Post post) {


        // The view is inflated against the container for its layout params but not attached,
        // because the sheet receives it through setContentView.
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet_home, findViewById(R.id.addImageLayoutBottomSheet), false);

        // Both branches make the sheet view's own background invisible: older versions set the
        // drawable alpha to 0, and newer ones paint it transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetView.getBackground().setAlpha(0);
        } else {
            bottomSheetView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        bottomSheetView.findViewById(R.id.ll_share).setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("Clicked",
                    "btn_share_feed");
            // Link creation is started and the sheet is closed without waiting for the link.
            DynamicLinkManager.getInstance().createDynamicLink(post, this);
            listBottomSheetDialog.dismiss();
        });

        bottomSheetView.findViewById(R.id.ll_complain).setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("Clicked",
                    "btn_complain_feed");
            // Without authorization the login screen opens and the sheet stays up.
            if (checkAuthorization()) {
                openComplainDialog(post);
            }
        });

        listBottomSheetDialog.setContentView(bottomSheetView);
        listBottomSheetDialog.show();
    }

    private void openComplainDialog(Post post) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.add_complain)
                .setMessage(R.string.complain_text)
                .setNegativeButton(R.string.button_title_cancel, null)
                .setPositiveButton(R.string.add_complain, (dialog, whichButton) -> addComplain(post));
        alert.create().show();
    }

    /**
     * The complaint is sent without waiting for a result, the success toast is shown at once, and
     * the list is fetched again with the progress bar visible.
     */
    private void addComplain(Post post) {
        postManager.addComplain(post);
        Toast.makeText(this, "Complaint Sent", Toast.LENGTH_SHORT).show();
        listBottomSheetDialog.dismiss();
        postsProgressBar.setVisibility(View.VISIBLE);
        getTrendingData();
    }

    /**
     * The range runs from this moment back one calendar day; for example, 10:00 today gives 10:00
     * yesterday to 10:00 today. Calendar.add carries the change over month and year boundaries.
     */
    private void getTrendingData() {
        //Get Calender instance
        Calendar calender = Calendar.getInstance();
        //Today (current date/time)
        long toDate = calender.getTimeInMillis();
        //Yesterday (previous date/time)
        calender.add(Calendar.DAY_OF_MONTH, -1);
        long fromDate = calender.getTimeInMillis();

        OnPostListChangedListener onPostListChangedListener = new OnPostListChangedListener<Post>() {
            @Override
            public void onListChanged(PostListResult postListResult) {
                postsProgressBar.setVisibility(View.INVISIBLE);
                posts = postListResult.getPosts();
                // A null list leaves the previous adapter and the empty-state image as they were.
                if (posts != null) {
                    if (posts.size() == 0) {
                        iv_no_post.setVisibility(View.VISIBLE);

                    } else {
                        iv_no_post.setVisibility(View.INVISIBLE);
                    }

                    // Ascending sort followed by reverse gives descending likes; for example, 3,
                    // 7, 5 becomes 3, 5, 7 and then 7, 5, 3. Because the sort is stable, the
                    // reverse also flips the arrival order of posts with equal likes.
                    Collections.sort(posts, (Post post, Post t1) -> Long.compare(post.getLikesCount(), t1.getLikesCount()));
                    Collections.reverse(posts);
                    // A new adapter and layout manager are set on every result, so each reload
                    // resets the scroll position.
                    TrendingAdapter trendingAdapter = new TrendingAdapter(TrendingPostsActivity.this, posts, TrendingPostsActivity.this, profileManager, postManager);
                    recyclerView.setLayoutManager(new LinearLayoutManager(TrendingPostsActivity.this));
                    recyclerView.setAdapter(trendingAdapter);
                }
            }

            @Override
            public void onCanceled(String message) {
                // On cancel the message is shown as a toast and whatever list was shown before
                // stays.
                postsProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(TrendingPostsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
        postManager.getPostsListByDate(onPostListChangedListener, fromDate, toDate);
    }

    /**
     * Returns false and opens the login screen when the status is NOT_AUTHORIZED or NO_PROFILE;
     * every other status returns true. Callers skip their action on false.
     */
    public boolean checkAuthorization() {
        ProfileStatus status = ProfileManager.getInstance(this).checkProfile();
        if (status.equals(ProfileStatus.NOT_AUTHORIZED) || status.equals(ProfileStatus.NO_PROFILE)) {
            startLoginUserActivity();
            return false;
        }
        return true;
    }
    private void startLoginUserActivity() {
        Intent intent = new Intent(this, LoginUserActivity.class);
        startActivity(intent);
    }

    private void removePostFromFollowList(String followedPostId, String postId) {

        FollowPostManager
                .getInstance(this)
                .removeFollowedPost(followedPostId, task -> {
                    // The topic unsubscribe and toast happen only after the record is removed; a
                    // failed removal gives no message, and the unsubscribe result is ignored.
                    if (task.isSuccessful()) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(postId)
                                .addOnCompleteListener(task1 -> {
                                });
                        Toast.makeText(this, getString(R.string.post_unfollowed_message), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addPostToFollowList(String postId) {
        // Authorization is checked again here, so a failing check opens login and writes nothing.
        if (checkAuthorization()) {
            FollowedPost followedPost = new FollowedPost();
            followedPost.setPostId(postId);
            followedPost.setUserId(FirebaseAuth.getInstance().getUid());
            followPostManager.addFollowedPost(followedPost, task -> {
                if (task.isSuccessful()) {
                    Toast.makeText(this, getString(R.string.followed_success), Toast.LENGTH_SHORT).show();
                } else {
                    Exception ex = task.getException();
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void showNotificationSubscribeDialog(String postId) {
        Dialog dialog = new Dialog(TrendingPostsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);
        // The transparent window background lets the layout's own shape show; requireNonNull fails
        // fast if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancellable, so the user has to answer yes or no to close it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        CircularImageView notificationDogImageView;
        notificationDogImageView = dialog.findViewById(R.id.circularImageView);
        Glide.with(this).load(R.drawable.notifications_dialogue_icon).into(notificationDogImageView);

        dialog.findViewById(R.id.noTextView).setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Logged with the activity tag, so this choice can be told apart from the "with
            // notification" event below.
            AnalyticsManager.getInstance().sendAnalytics("user followed the post without notification",TAG);
        });


        dialog.findViewById(R.id.yesTextView).setOnClickListener(v -> {
            // The topic is the post id, the same one removePostFromFollowList unsubscribes from;
            // the toast appears only on success, while the dialog closes without waiting for the
            // subscription.
            FirebaseMessaging.getInstance().subscribeToTopic(postId)
                    .addOnSuccessListener(aVoid ->
                            Toast.makeText(this, getString(R.string.notificationOn), Toast.LENGTH_LONG).show());
            AnalyticsManager.getInstance().sendAnalytics("user followed the post with notification",TAG);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
