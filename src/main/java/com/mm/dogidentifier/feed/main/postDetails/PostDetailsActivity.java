/*
 * Shows one post and redraws it on every update from postManager.getPost, which is registered with
 * this activity as owner and closed through closeListeners in onDestroy. The first update,
 * recognised by post still being null, does the one-off work: it counts a view, loads the author
 * once and builds the LikeController. Later updates only mark the result and redraw through
 * showPost. A load error shows a toast and closes the screen.
 */
package com.mm.dogidentifier.feed.main.postDetails;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.controllers.LikeController;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;
import com.mm.dogidentifier.feed.utils.AnimationUtils;
import com.mm.dogidentifier.feed.utils.FormatterUtil;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.utils.Utils;

/**
 * One post, kept up to date while the screen is open: picture, title, description, author, date
 * and its likes, comments and views. Opening it counts a view; the result is RESULT_OK once the
 * post changed while it was shown.
 */
public class PostDetailsActivity extends AppCompatActivity {

    public static final String POST_ID_EXTRA_KEY = "PostDetailsActivity.POST_ID_EXTRA_KEY";
    public static final String IS_FROM_FEATURED = "IS_FROM_FEATURED";
    public static final String AUTHOR_ANIMATION_NEEDED_EXTRA_KEY = "PostDetailsActivity.AUTHOR_ANIMATION_NEEDED_EXTRA_KEY";

    private PostManager postManager;
    private ImageView postImageView;
    private ImageView authorImageView;
    private TextView authorTextView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView dateTextView;
    private TextView likeCounterTextView;
    private ImageView likesImageView;
    private TextView commentsCountTextView;
    private TextView watcherCounterTextView;
    private LikeController likeController;
    /**
     * Stays null until the first update arrives, and doubles as the first-time marker.
     */
    private Post post;
    private boolean authorAnimationNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        postImageView = findViewById(R.id.postImageView);
        authorImageView = findViewById(R.id.authorImageView);
        authorTextView = findViewById(R.id.authorTextView);
        titleTextView = findViewById(R.id.titleTextView);
        descriptionTextView = findViewById(R.id.descriptionTextView);
        dateTextView = findViewById(R.id.dateTextView);
        likeCounterTextView = findViewById(R.id.likeCounterTextView);
        likesImageView = findViewById(R.id.likesImageView);
        commentsCountTextView = findViewById(R.id.commentsCountTextView);
        watcherCounterTextView = findViewById(R.id.watcherCounterTextView);
        // A screen that shared only the post picture lets the author photo grow in instead.
        authorAnimationNeeded = getIntent().getBooleanExtra(AUTHOR_ANIMATION_NEEDED_EXTRA_KEY, false);
        if (authorAnimationNeeded) {
            // INVISIBLE rather than GONE keeps the photo's space in the layout for the later
            // scale-in.
            authorImageView.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.likesContainer).setOnClickListener(v -> {
            // likeController is null until the first post arrives, so taps before that do nothing.
            if (likeController != null) {
                likeController.handleLikeClickAction(post);
            }
        });

        postManager = PostManager.getInstance(this);
        String postId = getIntent().getStringExtra(POST_ID_EXTRA_KEY);
        postManager.getPost(this, postId, new OnPostChangedListener() {
            @Override
            public void onObjectChanged(Post changedPost) {
                if (post == null) {
                    // Runs only on the first update, so one opening of the screen counts one view
                    // however often the post changes.
                    postManager.incrementWatchersCount(changedPost.getId());
                    loadAuthor(changedPost.getAuthorId());
                    initLike(changedPost);
                } else {
                    // A change while the screen is open tells the caller that its copy of the post
                    // is out of date.
                    setResult(RESULT_OK);
                }
                // Assigned before showPost because showPost reads the field.
                post = changedPost;
                showPost();
            }

            @Override
            public void onError(String errorText) {
                Toast.makeText(PostDetailsActivity.this, R.string.error_post_was_removed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void showPost() {
        postManager.loadImageMediumSize(GlideApp.with(this), post.getImageTitle(), postImageView);
        titleTextView.setText(post.getTitle());
        descriptionTextView.setText(post.getDescription());
        CharSequence date = FormatterUtil.getRelativeTimeSpanStringShort(this, post.getCreatedDate());
        // Appends " ago" unless Utils.stringContainsItemFromArray reports a match in the formatted
        // text.
        dateTextView.setText(Utils.stringContainsItemFromArray(date.toString()) ? date : date + " ago");
        likeCounterTextView.setText(String.valueOf(post.getLikesCount()));
        commentsCountTextView.setText(post.getCommentsCount() + " " + getString(R.string.comments));
        watcherCounterTextView.setText(post.getWatchersCount() + " " + getString(R.string.views));
    }

    private void initLike(Post firstPost) {
        // Built once from the first post; later like counts still arrive through showPost.
        likeController = new LikeController(this, firstPost, likeCounterTextView, likesImageView, false);
        String userId = FirebaseAuth.getInstance().getUid();
        // Without a signed-in user the like state is not looked up, and the controller keeps its
        // initial state.
        if (userId != null) {
            postManager.hasCurrentUserLikeSingleValue(firstPost.getId(), userId, likeController::initLike);
        }
    }

    private void loadAuthor(String authorId) {
        ProfileManager.getInstance(this).getProfileSingleValue(authorId, new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile profile) {
                authorTextView.setText(profile.getUsername());
                // The profile can arrive after the screen has closed, and Glide refuses a
                // destroyed activity, so loading is skipped then.
                if (profile.getPhotoUrl() != null && !isDestroyed()) {
                    ImageUtil.loadImage(GlideApp.with(PostDetailsActivity.this), profile.getPhotoUrl(), authorImageView);
                }
                // The photo is scaled in even when the profile has no photo url.
                if (authorAnimationNeeded) {
                    AnimationUtils.showViewByScaleAndVisibility(authorImageView);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the getPost subscription so updates stop reaching this activity.
        postManager.closeListeners(this);
    }
}
