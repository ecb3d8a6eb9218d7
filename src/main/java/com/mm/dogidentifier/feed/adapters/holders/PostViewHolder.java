/*
 * Binds one Post to a row view and reports the row's clicks to an OnClickListener by adapter
 * position. The constructor looks up every child view once and wires each click. bindData fills
 * the texts, builds a fresh LikeController and starts asynchronous lookups: the user's like, the
 * author's profile, and either the post's followers count or whether the user follows it. Those
 * answers arrive later and write straight into this holder's views. The likeController field is
 * shared: bindData replaces it, and the like click hands the current one to the listener.
 */
package com.mm.dogidentifier.feed.adapters.holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.controllers.LikeController;
import com.mm.dogidentifier.feed.enums.FollowPostState;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.utils.FormatterUtil;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.utils.Utils;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.feed.views.customViews.FollowPostHelper;

/**
 * One post row: picture, author, title, description, date, likes, comments and views, share, and
 * the follow button (or, on one's own post, the followers count). Each click goes to the
 * OnClickListener with the row's position.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = PostViewHolder.class.getSimpleName();

    protected PostManager postManager;
    private final Activity activity;
    private final boolean isAuthorNeeded;
    private final ImageView postImageView;
    private final CircularImageView authorImageView;
    private final TextView profileName;
    private final TextView titleTextView;
    private final TextView detailsTextView;
    private final TextView dateTextView;
    private final TextView likeCounterTextView;
    private final ImageView likesImageView;
    private final TextView commentsCountTextView;
    private final TextView watcherCounterTextView;
    private final CustomLinearLayout followPostButton;
    private final TextView followStateTextView;
    private final LinearLayout followerCountView;
    private final TextView followersCounterTextView;
    /**
     * Replaced on every bindData; the like click reads the field when clicked, so it gets the
     * controller of the post bound last.
     */
    private LikeController likeController;

    /** Told which row was clicked and where. */
    public interface OnClickListener {
        void onItemClick(int position, View view);

        void onLikeClick(LikeController likeController, int position);

        void onAuthorClick(int position, View view);

        void onAuthorNameClick(int position, View view);

        void onShareClick(int position, View view);

        void onPostFollowClick(int position, TextView followersTv, CustomLinearLayout jumpingBehaviorView);

        void onFollowersCountClick(int position);
    }

    public PostViewHolder(View itemView, OnClickListener onClickListener, Activity activity) {
        this(itemView, onClickListener, activity, true);
    }

    /** With isAuthorNeeded false the row leaves out its author, as on a dog's own page. */
    public PostViewHolder(View itemView, OnClickListener onClickListener, Activity activity, boolean isAuthorNeeded) {
        super(itemView);
        this.activity = activity;
        this.isAuthorNeeded = isAuthorNeeded;
        // One PostManager is taken here and used by every bind for the image and the like query.
        postManager = PostManager.getInstance(activity);
        postImageView = itemView.findViewById(R.id.postImageView);
        authorImageView = itemView.findViewById(R.id.authorImageView);
        profileName = itemView.findViewById(R.id.profileName);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        detailsTextView = itemView.findViewById(R.id.detailsTextView);
        dateTextView = itemView.findViewById(R.id.msg_textView);
        likeCounterTextView = itemView.findViewById(R.id.likeCounterTextView);
        likesImageView = itemView.findViewById(R.id.likesImageView);
        commentsCountTextView = itemView.findViewById(R.id.commentsCountTextView);
        watcherCounterTextView = itemView.findViewById(R.id.watcherCounterTextView);
        followPostButton = itemView.findViewById(R.id.followPostButton);
        followStateTextView = itemView.findViewById(R.id.followStateTextView);
        followerCountView = itemView.findViewById(R.id.followerCountView);
        followersCounterTextView = itemView.findViewById(R.id.followersCounterTextView);
        if (!isAuthorNeeded) {
            authorImageView.setVisibility(View.GONE);
            profileName.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(v -> {
            // getAdapterPosition is NO_POSITION while the row is being removed or the list awaits
            // a new layout; such a click is dropped, since no post can be matched to it. The same
            // check guards every listener below.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onClickListener.onItemClick(getAdapterPosition(), v);
            }
        });
        itemView.findViewById(R.id.likesContainer).setOnClickListener(v -> {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The listener gets the controller so it can toggle the like on the views this row
                // shows.
                onClickListener.onLikeClick(likeController, getAdapterPosition());
            }
        });
        authorImageView.setOnClickListener(v -> {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onClickListener.onAuthorClick(getAdapterPosition(), v);
            }
        });
        profileName.setOnClickListener(v -> {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onClickListener.onAuthorNameClick(getAdapterPosition(), v);
            }
        });
        itemView.findViewById(R.id.shareImageView).setOnClickListener(v -> {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onClickListener.onShareClick(getAdapterPosition(), v);
            }
        });
        followPostButton.setOnClickListener(v -> {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The follow-state text and the button go along so the listener can change them in
                // place.
                onClickListener.onPostFollowClick(getAdapterPosition(), followStateTextView, followPostButton);
            }
        });
        followerCountView.setOnClickListener(v -> {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onClickListener.onFollowersCountClick(getAdapterPosition());
            }
        });
    }

    public void bindData(Post post) {
        postManager.loadImageMediumSize(GlideApp.with(activity), post.getImageTitle(), postImageView);
        titleTextView.setText(post.getTitle());
        detailsTextView.setText(post.getDescription());
        CharSequence date = FormatterUtil.getRelativeTimeSpanStringShort(activity, post.getCreatedDate());
        // The relative date is shown as is when Utils.stringContainsItemFromArray matches it, and
        // otherwise gets " ago" appended.
        dateTextView.setText(Utils.stringContainsItemFromArray(date.toString()) ? date : date + " ago");
        // Counts are joined with a localized word, so 3 comments read "3 " followed by
        // R.string.comments.
        commentsCountTextView.setText(post.getCommentsCount() + " " + activity.getString(R.string.comments));
        watcherCounterTextView.setText(post.getWatchersCount() + " " + activity.getString(R.string.views));
        likeController = new LikeController(activity, post, likeCounterTextView, likesImageView, true);
        // The row first shows the post as not liked. For a signed-in user the query below corrects
        // this once it answers, while a signed-out user keeps this state.
        likeController.initLike(false);
        // Skipped when the constructor hid the author views, so no profile is fetched for them.
        if (isAuthorNeeded && post.getAuthorId() != null) {
            loadAuthor(post.getAuthorId());
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Hidden on every bind because a recycled row may come from one's own post; only a
        // successful followers query below shows it again.
        followerCountView.setVisibility(View.GONE);
        if (user == null) {
            // Signed out, the button shows the unfollowed state and the method stops before any
            // like or follow query.
            FollowPostHelper.setFollowPostState(followPostButton, followStateTextView, FollowPostState.UN_FOLLOW_STATE);
            followPostButton.setState(FollowPostState.UN_FOLLOW_STATE);
            return;
        }
        // The method reference is bound to the controller created in this call, and the answer,
        // true or false, goes to its initLike.
        postManager.hasCurrentUserLikeSingleValue(post.getId(), user.getUid(), likeController::initLike);
        if (user.getUid().equals(post.getAuthorId())) {
            // One's own post cannot be followed; it shows how many follow it instead.
            FollowPostHelper.setFollowPostState(followPostButton, followStateTextView, FollowPostState.INVISIBLE);
            // The counter shows the size of the result, so a post with five followers reads 5; a
            // failed task leaves the count hidden.
            FollowPostManager.getInstance(activity).getPostFollowers(post.getId(), task -> {
                if (task.isSuccessful()) {
                    followerCountView.setVisibility(View.VISIBLE);
                    followersCounterTextView.setText(String.valueOf(task.getResult().size()));
                }
            });
        } else {
            // The lookup key is the post id followed directly by the user id, so post p1 and user
            // u9 give p1u9. Only a successful task with an existing result counts as followed; a
            // failure shows the unfollowed state.
            FollowPostManager.getInstance(activity).isPostFollowed(post.getId() + user.getUid(), task -> {
                FollowPostState state = task.isSuccessful() && task.getResult().exists()
                        ? FollowPostState.FOLLOW_STATE : FollowPostState.UN_FOLLOW_STATE;
                FollowPostHelper.setFollowPostState(followPostButton, followStateTextView, state);
                // FollowPostHelper draws the state and setState records it on the button itself;
                // both are set each time, as in the signed-out branch.
                followPostButton.setState(state);
            });
        }
    }

    private void loadAuthor(String authorId) {
        ProfileManager.getInstance(activity).getProfileSingleValue(authorId, new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile profile) {
                profileName.setText(profile.getUsername());
                // The photo is skipped once the activity is destroyed, since Glide cannot start a
                // load for a destroyed activity; the name is set in any case.
                if (profile.getPhotoUrl() != null && !activity.isDestroyed()) {
                    ImageUtil.loadImage(GlideApp.with(activity), profile.getPhotoUrl(), authorImageView);
                }
            }
        });
    }
}
