/*
 * Shows posts from followed authors in a swipe-to-refresh RecyclerView, with a presenter field
 * from BaseActivity doing the loading. The presenter is built with this activity as its
 * FollowPostsView. onCreate builds the views before asking the presenter to load, because the view
 * callbacks write to the adapter, progress bar and swipe container. Row and author taps are
 * forwarded to the presenter, and the share button opens a bottom sheet for sharing a link or
 * filing a complaint. A filed complaint triggers a reload of the list.
 */
package com.mm.dogidentifier.feed.main.followPosts;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.FollowPostsAdapter;
import com.mm.dogidentifier.feed.main.base.BaseActivity;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.main.profile.ProfileActivity;
import com.mm.dogidentifier.feed.models.FollowingPost;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.managers.AnalyticsManager;
import com.mm.dogidentifier.managers.DynamicLinkManager;

import java.util.List;

public class FollowingPostsActivity extends BaseActivity<FollowPostsView, FollowingPostsPresenter> implements FollowPostsView {

    /**
     * Holds the sheet most recently shown by showBottomSheetDialog. The share handler and
     * addComplain dismiss it through this field.
     */
    BottomSheetDialog listBottomSheetDialog;
    PostManager postManager;

    private FollowPostsAdapter postsAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView message_following_posts_empty;
    private SwipeRefreshLayout swipeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_posts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.follow_post);
        setSupportActionBar(toolbar);
        // actionBar is a field inherited from BaseActivity, not a local variable.
        actionBar = getSupportActionBar();
        postManager = PostManager.getInstance(FollowingPostsActivity.this);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        // Must run before loadFollowingPosts. The view callbacks use postsAdapter, progressBar and
        // swipeContainer, which stay null until this call sets them.
        initContentView();
        presenter.loadFollowingPosts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from post details (request code 1) updates the selected row.
        // Results from the profile screen, request code 22, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                postsAdapter.updateSelectedItem();
            }
        }
    }

    @Override
    public FollowingPostsPresenter createPresenter() {
        // Returns the existing presenter when one is already set, so a second call does not
        // replace it.
        if (presenter == null) {
            return new FollowingPostsPresenter(this);
        } else {
            return presenter;
        }
    }


    @Override
    public void onFollowingPostsLoaded(List<FollowingPost> list) {
        postsAdapter.setList(list);
    }

    @Override
    public void showLocalProgress() {
        // While a pull-to-refresh is already spinning, the centre bar stays hidden, so the two
        // indicators never show at once.
        if (!swipeContainer.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLocalProgress() {
        // Clears both indicators, whichever one the load started with.
        swipeContainer.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyListMessage(boolean show) {
        message_following_posts_empty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initContentView() {
        // recyclerView serves as an initialised flag. Once it is set, later calls do nothing, and
        // the refresh listener is not added twice.
        if (recyclerView == null) {
            progressBar = findViewById(R.id.progressBar);
            message_following_posts_empty = findViewById(R.id.message_following_posts_empty);
            swipeContainer = findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(() -> presenter.onRefresh());
            initPostListRecyclerView();
        }
    }

    private void initPostListRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        postsAdapter = new FollowPostsAdapter(this);
        postsAdapter.setCallBack(new FollowPostsAdapter.CallBack() {
            @Override
            public void onItemClick(FollowingPost item, View sharedView) {
                presenter.onPostClicked(item.getPostId(), sharedView);
            }
            @Override
            public void onShareClick(FollowingPost item, final View sharedView) {
                showBottomSheetDialog(item);
            }
            @Override
            public void onAuthorClick(int itemPosition, final View sharedView) {
                // Looks up the row by its adapter position, then passes that item's post id to the
                // presenter.
                FollowingPost item = postsAdapter.getItemByPosition(itemPosition);
                presenter.onAuthorClick(item.getPostId(), sharedView);
            }
        });
        // The cast relies on the RecyclerView's default animator being a SimpleItemAnimator.
        // Turning off change animations keeps rows that change in place from cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setAdapter(postsAdapter);
    }


    @Override
    public void openPostDetailsActivity(String postId, View sharedView) {
        Intent postDetailsActivityIntent = new Intent(this, PostDetailsActivity.class);
        postDetailsActivityIntent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, postId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            View postImageView = sharedView.findViewById(R.id.postImageView);
            View authorImageView = sharedView.findViewById(R.id.authorImageView);
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(this,
                            new Pair(postImageView, getString(R.string.post_image_transition_name)),
                            new Pair(authorImageView, getString(R.string.post_author_image_transition_name)));
            startActivityForResult(postDetailsActivityIntent, 1, options.toBundle());
        } else {
            startActivityForResult(postDetailsActivityIntent, 1);
        }
    }


    @Override
    public void openProfileActivity(String userId, View sharedView) {
        Intent profileIntent = new Intent(this, ProfileActivity.class);
        profileIntent.putExtra(ProfileActivity.USER_ID_EXTRA_KEY, userId);
        // Without a sharedView there is nothing to animate, so the plain start is used. Request
        // code 22 marks this result, and onActivityResult does not act on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedView != null) {

            View authorImageView = sharedView.findViewById(R.id.authorImageView);
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(this,
                            new Pair(authorImageView, getString(R.string.post_author_image_transition_name)));
            startActivityForResult(profileIntent, 22, options.toBundle());
        } else {
            startActivityForResult(profileIntent, 22);
        }
    }

    private void showBottomSheetDialog(FollowingPost item) {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet_home, findViewById(R.id.addImageLayoutBottomSheet), false);
        // Before Lollipop, the inflated background drawable is made fully transparent with alpha
        // 0. From Lollipop on, a transparent colour replaces the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sheetView.getBackground().setAlpha(0);
        } else {
            sheetView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        LinearLayout share = sheetView.findViewById(R.id.ll_share);
        LinearLayout complain = sheetView.findViewById(R.id.ll_complain);
        // Sharing closes the sheet at once. Complaining leaves it open until addComplain dismisses
        // it, and checkAuthorization decides whether the confirm dialog appears at all.
        share.setOnClickListener(v -> {
            AnalyticsManager.getInstance().sendAnalytics("follow_post_shared", "btn_share_clicked");
            DynamicLinkManager.getInstance().createDynamicLink(item, this);
            listBottomSheetDialog.dismiss();
        });
        complain.setOnClickListener(v -> {
            AnalyticsManager.getInstance().sendAnalytics("follow_post_complained", "btn_complain_clicked");
            if (checkAuthorization()) {
                openComplainDialog(item);
            }
        });
        // A new dialog is built on every call and replaces the field, so the handlers above, which
        // read the field when clicked, act on the sheet being shown now.
        listBottomSheetDialog = new BottomSheetDialog(this);
        listBottomSheetDialog.setContentView(sheetView);
        listBottomSheetDialog.show();
    }

    private void openComplainDialog(FollowingPost item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_complain)
                .setMessage(R.string.complain_text)
                .setNegativeButton(R.string.button_title_cancel, null)
                .setPositiveButton(R.string.add_complain, (dialog, which) -> {
                    addComplain(item);
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void addComplain(FollowingPost item) {
        // No result from postManager.addComplain is checked before the toast is shown and the
        // sheet is dismissed.
        postManager.addComplain(item);
        Toast.makeText(this, "Complaint Sent", Toast.LENGTH_SHORT).show();
        listBottomSheetDialog.dismiss();
        // The followed posts are reloaded, so the complained post drops out of the list.
        swipeContainer.setRefreshing(true);
        // Setting refreshing first makes this check pass right away. If showLocalProgress is
        // called during the load, the centre bar stays hidden. The spinner is switched off again
        // as soon as loadFollowingPosts returns.
        if (swipeContainer.isRefreshing()){
            presenter.loadFollowingPosts();
            swipeContainer.setRefreshing(false);
        }
    }
}
